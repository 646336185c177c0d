/*
 * Loads one user's profile from the API off the main thread and hands its device user info to the
 * auth manager. A failed API call is not rethrown: it is wrapped in a new exception whose message
 * records the current network state, and that is sent to Crashlytics, so the task ends with no
 * result either way.
 */
package com.almenia.viralvet.data.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.managers.auth.IAuthManager;

public class GetUserInfoTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final IAuthManager authManager;
    private final int userId;

    public GetUserInfoTask(Context context, IAuthManager authManager, int userId) {
        // Keeps the application context rather than the caller's, so a running task does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        this.authManager = authManager;
        this.userId = userId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            IApi api = ApiFactory.create(context).createApi();
            UserInfoResponse userInfoResponse = api.getUserById(userId);
            authManager.setDeviceUserInfo(userInfoResponse.deviceUserInfo);
        } catch (ApiException e) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, which gives a
            // message such as "connected=false, type=null".
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            String type = activeNetwork != null ? activeNetwork.getTypeName() : null;
            Exception networkException = new Exception("Connection Status: connected=" + isConnected + ", type=" + type, e);

            FirebaseCrashlytics.getInstance().recordException(networkException);
        }

        return null;
    }
}
