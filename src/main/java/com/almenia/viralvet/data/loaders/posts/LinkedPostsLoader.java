/*
 * Background loader that fetches the posts linked to one post id. It wraps either the list or the
 * API error in a LoaderResult.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.telnonia.support.loaders.AsyncTaskLoaderBase;
import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.entities.PostInfo;

import java.util.List;

public class LinkedPostsLoader extends AsyncTaskLoaderBase<List<PostInfo>> {

    private final long id;

    public LinkedPostsLoader(Context context, long id) {
        super(context);
        this.id = id;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Marks the content as changed on every start. As a result the loader fetches again each
        // time it starts instead of delivering earlier data.
        onContentChanged();
    }

    @Override
    public LoaderResult<List<PostInfo>> loadInBackground() {
        try {
            return LoaderResult.create(ApiFactory.create(getContext()).createApi().linkedPosts(id));
        } catch (ApiException e) {
            // API failures are returned as a result rather than thrown. Other exceptions are not
            // caught here.
            return LoaderResult.create(e);
        }
    }
}
