/*
 * Holds the id of the user whose posts are listed and creates the UserPostsLoaderAlgorithm that
 * reads it.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.entities.PostInfo;

public class UserPostsDataSource extends DataSource {
    public final int userId;

    UserPostsDataSource(int userId) {
        this.userId = userId;
    }

    @Override
    public ILoaderAlgorithm<PostInfo> createAlgorithm(Context context) {
        return new UserPostsLoaderAlgorithm(context, this);
    }
}
