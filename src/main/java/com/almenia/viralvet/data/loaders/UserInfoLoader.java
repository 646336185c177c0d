/*
 * Loads one user's info by the numeric id given at construction. It calls the API on a background
 * thread and wraps the response or the ApiException in a LoaderResult.
 */
package com.almenia.viralvet.data.loaders;

import android.content.Context;

import com.telnonia.support.loaders.AsyncTaskLoaderBase;
import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;

public class UserInfoLoader extends AsyncTaskLoaderBase<UserInfoResponse> {
    private final int userId;

    public UserInfoLoader(Context context, int id) {
        super(context);
        this.userId = id;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forces a new request on each start, so user info is refetched every time the loader
        // starts.
        onContentChanged();
    }

    @Override
    public LoaderResult<UserInfoResponse> loadInBackground() {
        try {
            // Only ApiException is caught; other exceptions from the call propagate.
            UserInfoResponse userInfo = ApiFactory.create(getContext())
                    .createApi().getUserById(userId);
            return LoaderResult.create(userInfo);
        } catch (ApiException ex) {
            return LoaderResult.create(ex);
        }
    }
}
