/*
 * Finishes a successful sign-in or registration. It stores the auth response through the auth
 * manager, flushes saved feed stats for that user, applies the returned settings and restarts the
 * app at the navigation screen in a fresh task. authTutorials is a bit mask of the AuthTutorials_
 * flags, and each set bit stacks an extra screen above navigation. Background tasks for categories
 * and user level start last.
 */
package com.almenia.viralvet.activities;

import android.content.Intent;

import com.almenia.viralvet.activities.start.CommunityGuidelinesActivity_;
import com.almenia.viralvet.app.Application;
import com.almenia.viralvet.data.api.restobjects.auth.AuthResponse;
import com.almenia.viralvet.data.tasks.CacheCategoriesAsyncTask;
import com.almenia.viralvet.data.tasks.GetUserLevelAsyncTask;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.auth.IAuthManager;
import com.almenia.viralvet.managers.settings.ISettingsManager;
import com.almenia.viralvet.managers.settings.SettingsManager_;
import com.almenia.viralvet.managers.stats.StatsManager;
import com.almenia.viralvet.properties.Preferences_;

public class AuthActivityBase extends BaseAsyncActivity
{
    public static final int ACTION_DEFAULT = 0;
    public static final int ACTION_USE_FACEBOOK = 1;

    /**
     * Bit flags that can be combined with |; a value of 3 shows both tutorial screens.
     */
    public static final int AuthTutorials_None = 0;
    public static final int AuthTutorials_RegistrationSuccess = 1;
    public static final int AuthTutorials_CommunityGuidelines = 2;

    protected void completeAuthAndRedirect(AuthResponse authResponse, int authTutorials)
    {
        Application application = (Application) getApplication();

        Preferences_ preferences = new Preferences_(this);
        IAuthManager authManager = AuthManager_.getInstance_(this);
        ISettingsManager settingsManager = SettingsManager_.getInstance_(this);

        // reset that user learned Navigation Drawer
        preferences.edit().isUserLearnedNavigationDrawer().remove().apply();

        // Runs before the user-level task, which reads the user id back from authManager.
        authManager.signIn(authResponse, authResponse.generalUserInfo, authResponse.additionalUserInfo, authResponse.deviceUserInfo);

        StatsManager statsManager = application.getStatsManager();
        Integer userId = authResponse.generalUserInfo.id;

        // Saved stats are cleared only when sending reports success, so on failure they stay
        // stored for another attempt.
        if (statsManager.sendFeedStats(authManager, statsManager.getSavedFeedStats(userId), application))
        {
            // if stats were successfully sent then clear them
            statsManager.clearSavedFeedStats(userId);
        }

        settingsManager.setSettings(authResponse.settingsInfo);

        // CLEAR_TASK with NEW_TASK removes the auth screens from the back stack.
        NavigationActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();

        boolean shouldRunOverrideTransition = false;

        // Guidelines starts before registration success, so with both bits set (3) the
        // registration success screen lands on top and is seen first.
        if ((authTutorials & AuthTutorials_CommunityGuidelines) != 0)
        {
            CommunityGuidelinesActivity_.intent(this).start();
            shouldRunOverrideTransition = true;
        }

        if ((authTutorials & AuthTutorials_RegistrationSuccess) != 0)
        {
            RegistrationSuccessActivity_.intent(this).start();
            shouldRunOverrideTransition = true;
        }

        // Force caching
        new CacheCategoriesAsyncTask(this).execute();

        // Force get user level
        new GetUserLevelAsyncTask(this, authManager.getGeneralUserInfo().id).execute();

        // Slides only when a tutorial screen was launched above navigation.
        if (shouldRunOverrideTransition)
        {
            overridePendingTransition(TransitionType_Slide);
        }
    }
}
