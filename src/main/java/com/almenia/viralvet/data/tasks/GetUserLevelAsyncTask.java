/*
 * Fetches a user's points overview and stores its level in the LevelUpManager_ singleton, on a
 * background thread. An ApiException and any other exception from the try block end in the same
 * report: a new exception whose message records whether the device is connected and the network
 * type name, wrapping the cause and sent to Crashlytics. Nothing is rethrown, and both paths
 * return null.
 */
package com.almenia.viralvet.data.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.points.PointsOverviewResponse;
import com.almenia.viralvet.managers.levelup.LevelUpManager_;

public class GetUserLevelAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "UserLevel";

    private final Context context;
    private final int userId;

    public GetUserLevelAsyncTask(Context context, int userId) {
        // Only the application context is kept, so the task holds no Activity while it runs.
        this.context = context.getApplicationContext();
        this.userId = userId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Log.d(TAG, "Loading user level");
            IApi api = ApiFactory.create(context).createApi();
            PointsOverviewResponse userPointsResponse = api.getUserPoints(userId);
            // The level from the server overwrites the manager's current level; getInstance_ is
            // given the application context.
            LevelUpManager_ levelUpManager = LevelUpManager_.getInstance_(context);
            levelUpManager.setCurrentLevel(userPointsResponse.level);

            Log.d(TAG, "Finished");
        } catch (ApiException e) {
            Log.d(TAG, "Api exception");
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            String type = activeNetwork != null ? activeNetwork.getTypeName() : null;
            Exception networkException = new Exception("Connection Status: connected=" + isConnected + ", type=" + type, e);

            FirebaseCrashlytics.getInstance().recordException(networkException);
        } catch (Exception e) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            String type = activeNetwork != null ? activeNetwork.getTypeName() : null;
            Exception networkException = new Exception("Connection Status: connected=" + isConnected + ", type=" + type, e);

            FirebaseCrashlytics.getInstance().recordException(networkException);
        }

        return null;
    }
}
