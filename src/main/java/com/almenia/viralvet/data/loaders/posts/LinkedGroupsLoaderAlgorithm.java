/*
 * Loads groups of posts for links one page at a time. Each item in a page is a whole list of
 * posts.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.presenters.pagination.LoaderAlgorithm;

import java.util.List;

public class LinkedGroupsLoaderAlgorithm extends LoaderAlgorithm<List<PostInfo>> {

    protected LinkedGroupsLoaderAlgorithm(Context context) {
        super(context);
    }

    @Override
    public List<List<PostInfo>> loadItems(int offset, int count) throws Exception {
        // Builds a new API client from the context on each call instead of using the inherited
        // getApi().
        return ApiFactory.create(getContext()).createApi().getGroupsForLink(offset, count);
    }

    @Override
    public boolean isPaginationSupported() {
        return true;
    }
}
