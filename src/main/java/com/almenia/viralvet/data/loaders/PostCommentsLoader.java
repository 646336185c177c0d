/*
 * Loads the comments of one post, identified by the id fixed at construction, through a freshly
 * built API client on a background thread. It returns the list or the ApiException, wrapped in a
 * LoaderResult.
 */
package com.almenia.viralvet.data.loaders;

import android.content.Context;

import com.telnonia.support.loaders.AsyncTaskLoaderBase;
import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.entities.PostCommentInfo;

import java.util.List;

public class PostCommentsLoader extends AsyncTaskLoaderBase<List<PostCommentInfo>> {
    private final long postId;

    public PostCommentsLoader(Context context, long postId) {
        super(context);
        this.postId = postId;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forces a new load on every start, so comments are refetched each time rather than
        // reused.
        onContentChanged();
    }

    @Override
    public LoaderResult<List<PostCommentInfo>> loadInBackground() {
        try {
            List<PostCommentInfo> comments = ApiFactory.create(getContext())
                    .createApi().getPostComments(postId);
            return LoaderResult.create(comments);
        } catch (ApiException ex) {
            return LoaderResult.create(ex);
        }
    }
}
