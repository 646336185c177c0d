/*
 * Loads one page of posts for a feed by mapping the source's mode to an API call. Four modes share
 * the feeds endpoint and differ only in a scope string, with the source's sortingMethod passed
 * along. The favorite and posts-for-link modes use their own calls and take no sorting method.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.presenters.pagination.LoaderAlgorithm;

import java.util.List;

public class FeedsLoaderAlgorithm extends LoaderAlgorithm<PostInfo> {

    private final FeedsDataSource dataSource;

    public FeedsLoaderAlgorithm(Context context, FeedsDataSource dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    @Override
    public List<PostInfo> loadItems(int offset, int count) throws ApiException {
        List<PostInfo> feeds = null;

        IApi api = getApi();
        // For example, MODE_FOLLOWING with offset 20 and count 10 calls feeds(sortingMethod,
        // "following", 20, 10).
        if (dataSource.mode == FeedsDataSource.MODE_HOME) {
            feeds = api.feeds(dataSource.sortingMethod, "all", offset, count);
        } else if (dataSource.mode == FeedsDataSource.MODE_FOLLOWING) {
            feeds = api.feeds(dataSource.sortingMethod, "following", offset, count);
        } else if (dataSource.mode == FeedsDataSource.MODE_GLOBAL) {
            feeds = api.feeds(dataSource.sortingMethod, "global", offset, count);
        } else if (dataSource.mode == FeedsDataSource.MODE_MY_POSTS) {
            feeds = api.feeds(dataSource.sortingMethod, "my", offset, count);
        } else if (dataSource.mode == FeedsDataSource.MODE_FAVORITE) {
            // The sorting method is not sent for favorites, so changing it has no effect in this
            // mode.
            feeds = api.getLikedPosts(offset, count);
        } else if (dataSource.mode == FeedsDataSource.MODE_SINGLE_POSTS_FOR_LINK) {
            feeds = api.getPostsForLink(offset, count);
        } else {
            // An unknown mode is thrown as an unchecked RuntimeException. The declared
            // ApiException does not cover it, so callers that catch only that type will not see
            // it.
            throw new RuntimeException("This mode does not supported");
        }
        return feeds;
    }

    @Override
    public boolean isPaginationSupported() {
        return true;
    }
}
