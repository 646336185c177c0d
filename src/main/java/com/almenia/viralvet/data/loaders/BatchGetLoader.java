/*
 * Android loader that sends the given batch request through a freshly built API client on a
 * background thread. It hands back either the batch response or the ApiException, wrapped in a
 * LoaderResult.
 */
package com.almenia.viralvet.data.loaders;

import android.content.Context;

import com.telnonia.support.loaders.AsyncTaskLoaderBase;
import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetRequest;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetResponse;

public class BatchGetLoader extends AsyncTaskLoaderBase<BatchGetResponse> {
    private final BatchGetRequest request;

    public BatchGetLoader(Context context, BatchGetRequest request) {
        super(context);
        this.request = request;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Called after the base start handling, this forces a new background load on every start
        // instead of reusing an earlier result.
        onContentChanged();
    }

    @Override
    public LoaderResult<BatchGetResponse> loadInBackground() {
        try {
            BatchGetResponse batch = ApiFactory.create(getContext())
                    .createApi().batch(request);
            return LoaderResult.create(batch);
        } catch (ApiException ex) {
            return LoaderResult.create(ex);
        }
    }
}
