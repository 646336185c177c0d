/*
 * Measures how long a signed-in user keeps the app in the foreground and reports that time to the
 * backend. Each activity start increments a counter, each stop decrements it, and a positive count
 * means the app is visible. The timer starts when a signed-in user has a visible app, and it is
 * sent once the app is no longer visible or the user is no longer signed in. Sending is queued as
 * a SendSpentTimeTask whose annotated callback saves the seconds to preferences on failure, or
 * clears them on success. The monitor registers as an ActivityLifecycleCallbacks and is built with
 * the application context.
 */
package com.almenia.viralvet.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.data.entities.SavedTimings;
import com.almenia.viralvet.data.entities.SpentTimeInfo;
import com.almenia.viralvet.data.tasks.SendSpentTimeTask;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.auth.IAuthManager;
import com.almenia.viralvet.managers.timings.ITimingsManager;
import com.almenia.viralvet.managers.timings.TimingsManager_;

public class SpentTimeInAppMonitor implements Application.ActivityLifecycleCallbacks {

    private final Context context;

    private int startedActivitiesCount;
    private long startTimeInApp;
    /**
     * Guards against double counting. It is set when timing begins and cleared before a send, so
     * only one send is queued per session.
     */
    private boolean isTimeInAppCounting;

    public SpentTimeInAppMonitor(Context applicationContext) {
        context = applicationContext;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivitiesCount += 1;

        IAuthManager authManager = AuthManager_.getInstance_(context);
        // Starting another activity while already counting keeps the original start time, so
        // moving between screens does not reset the session.
        if (isApplicationVisible() && authManager.isSignedIn() && !isTimeInAppCounting) {
            isTimeInAppCounting = true;
            startTimeInApp = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrementing before the send lets the visibility check see that the last activity has
        // stopped.
        startedActivitiesCount -= 1;

        IAuthManager authManager = AuthManager_.getInstance_(context);
        sendSpentTimeToBackend(authManager, false, null);

        // Reset post sorting method when the application goes to background
        if (startedActivitiesCount < 1) {
            authManager.setPostSortingMethod(0);
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * sendToBackendAnyway forces a send while the app is still visible and signed in, which is
     * useful on sign-out. userId lets a caller name the user explicitly rather than reading it
     * from the auth manager.
     */
    public void sendSpentTimeToBackend(IAuthManager authManager, boolean sendToBackendAnyway, Integer userId) {
        // Nothing to send unless timing is active. While visible and signed in, sending waits
        // unless forced.
        if (!isTimeInAppCounting || (isApplicationVisible() && authManager.isSignedIn() && !sendToBackendAnyway)) {
            return;
        }

        if (userId == null) userId = authManager.getGeneralUserInfo().id;

        isTimeInAppCounting = false;
        // elapsedRealtime is monotonic, so clock changes do not skew the result. For example, a
        // start at 10000 ms and a send at 25500 ms gives 15.5 seconds.
        double spentSecondsInApp = (SystemClock.elapsedRealtime() - (double)startTimeInApp) / 1000;

        ITimingsManager timingsManager = TimingsManager_.getInstance_(context);

        SavedTimings savedTimings = timingsManager.getTimingsFromPrefs();
        // Seconds from an earlier failed send for the same user are added to this session. Only
        // the first matching entry counts, and the success callback later deletes the saved
        // entries for that user.
        if (!savedTimings.spentTimeList.isEmpty()) {
            for (SpentTimeInfo spentTimeInfo : savedTimings.spentTimeList) {
                if (spentTimeInfo.userId.equals(userId)) {
                    spentSecondsInApp += spentTimeInfo.spentSecondsInApp;
                    break;
                }
            }
        }

        // The monitor itself is the callback target, so sendSpentTimeTaskSuccess_end receives the
        // task's outcome.
        SendSpentTimeTask.createTask(spentSecondsInApp, userId).callback(this).queueUsing(context);
    }

    private int getStartedActivitiesCount() {
        return startedActivitiesCount;
    }

    private boolean isApplicationVisible() {
        return getStartedActivitiesCount() > 0;
    }

    /**
     * Handles both success and failure. A failure carries a non-null failure_exception, which
     * decides whether the total is stored for a retry or the stored copy is removed.
     */
    @OnSuccess(SendSpentTimeTask.class)
    @OnFailure(SendSpentTimeTask.class)
    public void sendSpentTimeTaskSuccess_end(@Param("failure_exception") Exception exception,
                                             @Param("TIME_IN_APP") double spentSecondsInApp,
                                             @Param("USER_ID") int userId) {
        ITimingsManager timingsManager = TimingsManager_.getInstance_(context);

        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            // Save spent time to internal SP
            timingsManager.addTimingsToPrefs(new SpentTimeInfo(userId, spentSecondsInApp));
        } else {
            // if saved in Shared Prefs, delete it
            timingsManager.deleteTimingsByUserId(userId);
        }
    }
}
