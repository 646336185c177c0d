/*
 * Describes a feed request by one mode constant and creates a FeedsLoaderAlgorithm that maps the
 * mode to an API call.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.entities.PostInfo;

public class FeedsDataSource extends DataSource {
    public static final int MODE_HOME = 0;
    public static final int MODE_MY_POSTS = 1;
    public static final int MODE_FOLLOWING = 2;
    public static final int MODE_FAVORITE = 3;
    public static final int MODE_SINGLE_POSTS_FOR_LINK = 4;
    public static final int MODE_GLOBAL = 5;

    /**
     * Expected to be one of the MODE_ constants above. Any other value makes loadItems throw.
     */
    public final int mode;

    FeedsDataSource(int mode) {
        this.mode = mode;
    }

    @Override
    public ILoaderAlgorithm<PostInfo> createAlgorithm(Context context) {
        return new FeedsLoaderAlgorithm(context, this);
    }
}
