/*
 * Fetches activity-stream items one page at a time from the API, passing the requested offset and
 * count straight through.
 */
package com.almenia.viralvet.data.loaders.activityStream;

import android.content.Context;

import com.almenia.viralvet.data.entities.ActivityStreamInfo;
import com.almenia.viralvet.presenters.pagination.LoaderAlgorithm;

import java.util.List;

public class ActivityStreamLoaderAlgorithm extends LoaderAlgorithm<ActivityStreamInfo> {
    protected ActivityStreamLoaderAlgorithm(Context context) {
        super(context);
    }

    @Override
    public List<ActivityStreamInfo> loadItems(int offset, int count) throws Exception {
        // The list from the API call is returned as it comes, with no filtering or size check
        // here.
        return getApi().getActivityStreamItems(offset, count);
    }

    @Override
    public boolean isPaginationSupported() {
        return true;
    }
}
