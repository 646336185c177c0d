/*
 * Runs app-wide startup. onCreate registers a time-in-app monitor, compares the stored version
 * code with the installed one to run one-time user-data migrations, and then initializes.
 * Initializing clears temp files, arms one rate-us receiver chosen by the saved state, resets two
 * dialog flags and, for a signed-in user, flushes saved feed stats and starts refresh tasks.
 * Either receiver removes itself and schedules the shared timerTask, which shows the rate-us
 * dialog. getUserPointsTask_end handles points results by showing a level-up popup or the rate-us
 * dialog.
 */
package com.almenia.viralvet.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.activities.PopupDialogActivity;
import com.almenia.viralvet.activities.RateUsActivity;
import com.almenia.viralvet.builds.Version;
import com.almenia.viralvet.data.api.restobjects.points.PointsOverviewResponse;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.DeviceUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.data.tasks.CacheCategoriesAsyncTask;
import com.almenia.viralvet.data.tasks.GetSettingsTask;
import com.almenia.viralvet.data.tasks.GetUserInfoTask;
import com.almenia.viralvet.data.tasks.GetUserLevelAsyncTask;
import com.almenia.viralvet.data.tasks.points.GetUserPointsTask;
import com.almenia.viralvet.local.receiver.DataUpdateNotificationManager;
import com.almenia.viralvet.local.receiver.DataUpdateNotificationReceiver;
import com.almenia.viralvet.managers.auth.IAuthManager;
import com.almenia.viralvet.managers.levelup.LevelUpManager;
import com.almenia.viralvet.managers.rateus.RateUsManager;
import com.almenia.viralvet.managers.stats.StatsManager;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.EventsHelper;
import com.almenia.viralvet.utils.SpentTimeInAppMonitor;

import java.util.Timer;
import java.util.TimerTask;

public class Application extends MultiDexApplication {
    /**
     * These manager fields are never assigned in this class. Application_ fills them before
     * calling onCreate, and every startup step here dereferences them.
     */
    protected Preferences_ preferences;

    protected IAuthManager authManager;

    protected StatsManager statsManager;

    public StatsManager getStatsManager() {
        return statsManager;
    }

    protected LevelUpManager levelUpManager;

    protected RateUsManager rateUsManager;

    protected EventsHelper eventsHelper;

    public SpentTimeInAppMonitor spentTimeInAppMonitor;

    /**
     * Registered only when the rate-us state is 100. On the level-up action it unregisters itself
     * so it fires once, and the dialog appears 5000 ms later.
     */
    private final DataUpdateNotificationReceiver levelUpReceiver = new DataUpdateNotificationReceiver() {
        @Override
        protected void receiveNotification(Intent intent) {
            if ("RateUsLevelUpEvent".equals(intent.getAction())) {
                DataUpdateNotificationManager.unregisterReceiver(Application.this, this);
                rateUsTimer = new Timer();
                rateUsTimer.schedule(timerTask, 5000);
            }
        }
    };

    /**
     * Registered when the state is 101 or 102. Same one-shot pattern as levelUpReceiver, but with
     * a 100 ms delay.
     */
    private final DataUpdateNotificationReceiver rateUsReceiver = new DataUpdateNotificationReceiver() {
        @Override
        protected void receiveNotification(Intent intent) {
            if ("RateUsActionEvent".equals(intent.getAction())) {
                DataUpdateNotificationManager.unregisterReceiver(Application.this, this);
                rateUsTimer = new Timer();
                rateUsTimer.schedule(timerTask, 100);
            }
        }
    };

    /**
     * Volatile so the Timer's own thread, which runs timerTask, sees the Timer that a receiver
     * assigned.
     */
    private volatile Timer rateUsTimer;

    /**
     * Shared by both receivers. A TimerTask can be scheduled only once, and initialize registers
     * at most one receiver, which then removes itself.
     */
    private final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            RateUsActivity.showRateUsDialog(Application.this);
            // Copied to a local so a null check and cancel use the same value. Cancelling ends the
            // timer's background thread after its single run.
            Timer timer = rateUsTimer;
            if (timer != null) {
                timer.cancel();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        initFabricCrashlytics();

        spentTimeInAppMonitor = new SpentTimeInAppMonitor(this);
        registerActivityLifecycleCallbacks(spentTimeInAppMonitor);

        // Runs before initialize so that user info moved by update is in place before the
        // signed-in branch reads it.
        processVersionChange();
        initialize();
    }

    private void initFabricCrashlytics() {
    }

    private void processVersionChange() {
        try {
            // Defaults to -1 when nothing is stored, which update treats as a first install.
            int oldVersionCode = preferences.lastVersionCode().getOr(-1);
            int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            update(oldVersionCode, currentVersionCode);

            // Stored only after update returns, so each upgrade migrates once. If the package
            // lookup throws, nothing is stored and the check repeats on the next launch.
            preferences.edit().lastVersionCode().put(currentVersionCode).apply();
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Worked example: saved 15 and new 25 for a signed-in user removes the registration id, then,
     * because 15 is at least 12 but below 21, only resets device info. Saved 10 runs the full
     * migration.
     */
    private void update(int saved, int newVersion) {
        if (saved == -1) {
            preferences.showTutorial().put(true);
        }
        if (saved < newVersion) {
            preferences.gcmRegId().remove();
        }
        // Values below 1, including the -1 first-install marker, skip every user-data migration.
        if (saved < 1) {
            return;
        }

        if (authManager.isSignedIn()) {
            if (saved < Version.NEW_PROPERTIES_V12) {
                // migrate user info from the old preference layout
                GeneralUserInfo oldGeneralInfo = authManager.oldGetGeneralUserInfo();
                AdditionalUserInfo oldAdditionalInfo = authManager.oldGetAdditionalUserInfo();
                // The old values are read before clearOldPreferences wipes them, then rewritten in
                // the new layout.
                authManager.clearOldPreferences();
                authManager.setGeneralUserInfo(oldGeneralInfo);
                authManager.setAdditionalUserInfo(oldAdditionalInfo);
                authManager.setDeviceUserInfo(new DeviceUserInfo());
            } else if (saved < Version.NEW_PROPERTIES_V21) {
                authManager.setDeviceUserInfo(new DeviceUserInfo());
            }
        }
    }

    /**
     * Failures are logged rather than thrown, so startup continues.
     */
    private void deleteTmpFiles() {
        try {
            FileSystem.deleteTmpFilesDir();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void initialize() {
        // Cleanup runs only when write-storage permission is granted. Otherwise temp files remain
        // until a launch that has it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            deleteTmpFiles();
        }

        // State 102 is rewritten to 101 and then handled like 101, waiting for the rate-us action
        // event. 100 waits for a level-up event. Any other value registers no receiver, so no
        // rate-us dialog is scheduled this launch.
        int rateUsState = rateUsManager.getRateUsState();
        if (rateUsState == 102) {
            rateUsManager.setRateUsState(101);
            DataUpdateNotificationManager.registerReceiver(this, rateUsReceiver, "RateUsActionEvent");
        } else if (rateUsState == 101) {
            DataUpdateNotificationManager.registerReceiver(this, rateUsReceiver, "RateUsActionEvent");
        } else if (rateUsState == 100) {
            DataUpdateNotificationManager.registerReceiver(this, levelUpReceiver, "RateUsLevelUpEvent");
        }

        // Reset on every launch, so each flag starts false in each run.
        preferences.isUserSawVideoUploadDialog().put(false);
        preferences.isUserSawVideoViewDialog().put(false);

        if (authManager.isSignedIn()) {
            Integer userId = authManager.getGeneralUserInfo().id;
            // Saved stats are cleared only when sending reports true, so unsent stats are kept and
            // retried on a later launch.
            if (statsManager.sendFeedStats(authManager,
                    statsManager.getSavedFeedStats(userId),
                    this)) {
                statsManager.clearSavedFeedStats(userId);
            }
            // The four tasks are started without waiting for any result.
            new CacheCategoriesAsyncTask(this).execute();
            new GetUserLevelAsyncTask(this, userId).execute();
            new GetSettingsTask(this).execute();
            new GetUserInfoTask(this, authManager, userId).execute();
        }
    }

    /**
     * Called on both success and failure of GetUserPointsTask. On failure the exception is
     * non-null, so it is logged and nothing else happens.
     */
    @OnSuccess(GetUserPointsTask.class)
    @OnFailure(GetUserPointsTask.class)
    public void getUserPointsTask_end(@Param("RESULT_USER_POINTS") PointsOverviewResponse result,
                                      @Param("RESULT_SHOW_RATE_US") boolean showRateUs,
                                      @Param("failure_exception") Exception exception) {
        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            return;
        }

        // Example: a current level of 3 and a result level of 5 logs a level-up event, shows the
        // popup and stores 5. With a level of 3 and showRateUs true, only the rate-us dialog
        // shows. A current level of 0 suppresses both.
        Integer maxLevel = result.level;
        int currentLevel = levelUpManager.getCurrentLevel();
        if (currentLevel != 0) {
            if (maxLevel > currentLevel) {
                eventsHelper.logLevelUpEvent(authManager.getGeneralUserInfo().userName, maxLevel);
                PopupDialogActivity.createAndShowLevelUpPopup(this, maxLevel);
                levelUpManager.setCurrentLevel(maxLevel);
            } else if (showRateUs) {
                RateUsActivity.showRateUsDialog(this);
            }
        }
    }
}
