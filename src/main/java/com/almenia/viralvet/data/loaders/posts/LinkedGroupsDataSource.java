/*
 * Supplies pages whose items are themselves lists of posts, creating a LinkedGroupsLoaderAlgorithm
 * for the paging framework.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.telnonia.support.loaders.IDataSource;
import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.entities.PostInfo;

import java.util.List;

public class LinkedGroupsDataSource implements IDataSource<List<PostInfo>> {
    @Override
    public ILoaderAlgorithm<List<PostInfo>> createAlgorithm(Context context) {
        return new LinkedGroupsLoaderAlgorithm(context);
    }
}
