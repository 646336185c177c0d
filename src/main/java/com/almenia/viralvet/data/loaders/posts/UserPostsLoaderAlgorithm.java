/*
 * Loads one page of posts for the user id held by the source, passing offset and count to the API.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.presenters.pagination.LoaderAlgorithm;

import java.util.List;

public class UserPostsLoaderAlgorithm extends LoaderAlgorithm<PostInfo> {

    private final UserPostsDataSource dataSource;

    public UserPostsLoaderAlgorithm(Context context, UserPostsDataSource dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    @Override
    public List<PostInfo> loadItems(int offset, int count) throws ApiException {
        // No sorting method is passed here, unlike the other post algorithms, so the inherited
        // sortingMethod has no effect for this source.
        return getApi().getPostsByUserId(dataSource.userId, offset, count);
    }

    @Override
    public boolean isPaginationSupported() {
        return true;
    }
}
