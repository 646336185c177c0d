/*
 * Sends a list of viewed feed posts to the API from a background thread. When the session hash is
 * non-null, it is paired with the user id and set as the session on the newly built API before
 * sending. If the call throws an ApiException, the exception is recorded in Crashlytics and the
 * same list is handed to StatsManager with the user id.
 */
package com.almenia.viralvet.data.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.ApiSessionInfo;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.stats.FeedPostViewsInfo;
import com.almenia.viralvet.managers.stats.StatsManager;

import java.util.ArrayList;

/**
 * Sends a batch of feed post view stats; when that fails, saves the list locally through StatsManager.
 */
public class SendFeedPostViewsStatsTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final StatsManager statsManager;
    private final ArrayList<FeedPostViewsInfo> postsViewInfoList;
    private final int userId;
    private final String sessionHash;

    public SendFeedPostViewsStatsTask(Context context, StatsManager statsManager, ArrayList<FeedPostViewsInfo> postsViewInfoList, int userId, String sessionHash) {
        this.context = context.getApplicationContext();
        this.statsManager = statsManager;
        // The list is kept by reference, so whatever the list holds when the task runs is what
        // gets sent.
        this.postsViewInfoList = postsViewInfoList;
        this.userId = userId;
        this.sessionHash = sessionHash;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            IApi api = ApiFactory.create(context).createApi();
            // With a null hash no session info is set here, and the API is used as ApiFactory
            // built it.
            if (sessionHash != null) api.setSessionInfo(new ApiSessionInfo(userId, sessionHash));

            api.sendViewedPostsInFeed(postsViewInfoList);
        } catch (ApiException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Saved for the user, to be sent again at the next start or sign-in.
            statsManager.saveFeedStats(postsViewInfoList, userId);
        }
        return null;
    }
}
