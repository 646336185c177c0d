/*
 * Supplies activity-stream items to the paging loader framework. Each call hands back a fresh
 * ActivityStreamLoaderAlgorithm built with the caller's context.
 */
package com.almenia.viralvet.data.loaders.activityStream;

import android.content.Context;

import com.telnonia.support.loaders.IDataSource;
import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.entities.ActivityStreamInfo;

public class ActivityStreamDataSource implements IDataSource<ActivityStreamInfo> {

    @Override
    public ILoaderAlgorithm<ActivityStreamInfo> createAlgorithm(Context context) {
        return new ActivityStreamLoaderAlgorithm(context);
    }
}
