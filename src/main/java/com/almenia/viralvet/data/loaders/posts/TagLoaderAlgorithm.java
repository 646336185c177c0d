/*
 * Loads one page of posts carrying the source's tag, using the source's sorting method.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.presenters.pagination.LoaderAlgorithm;

import java.util.List;

public class TagLoaderAlgorithm extends LoaderAlgorithm<PostInfo> {

    private final TagDataSource dataSource;

    protected TagLoaderAlgorithm(Context context, TagDataSource dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    @Override
    public List<PostInfo> loadItems(int offset, int count) throws Exception {
        // Only spaces are replaced, by %20, before the tag goes to the API. For example, "heart
        // murmur" becomes "heart%20murmur". A null tag throws here.
        final String tag = dataSource.tag.replaceAll(" ", "%20");
        int sortingMethod = dataSource.sortingMethod;
        return getApi().getPostsByTag(tag, sortingMethod, offset, count);
    }

    @Override
    public boolean isPaginationSupported() {
        return true;
    }
}
