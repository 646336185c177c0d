package com.telnonia.support.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that keeps its last result: a start delivers it again and loads only if there is none yet
 * or the content changed meanwhile.
 */
public abstract class AsyncTaskLoaderBase<T> extends AsyncTaskLoader<LoaderResult<T>> {
    private LoaderResult<T> result;

    public AsyncTaskLoaderBase(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(LoaderResult<T> data) {
        if (isReset()) {
            return;
        }
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
