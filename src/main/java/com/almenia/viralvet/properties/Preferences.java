/*
 * Declares the app-wide settings kept in the default shared preferences: the rate-us state,
 * tutorial and seen-dialog flags, the last version code, the current level, a stored registration
 * id and several saved JSON or text values. Preferences_ turns each method into a typed field with
 * a default.
 */
package com.almenia.viralvet.properties;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * APPLICATION_DEFAULT puts these keys in the same default file that UserInfoPreferences uses, so a
 * key name repeated in both would read and write one shared value.
 */
@SharedPref (SharedPref.Scope.APPLICATION_DEFAULT)
public interface Preferences {

    //rate us
    @DefaultInt(100)
    int rateUsState();

    //tutorials
    boolean showTutorial();
    boolean showWhatsNew();

    boolean isUserLearnedNavigationDrawer();
    int    lastVersionCode();

    boolean isUserSawVideoViewDialog    ();
    boolean isUserSawVideoUploadDialog  ();
    boolean isUserSawFirstVideoDialog   ();

    int   currentLevel();

    //Store reg id in the app's shared preferences
    String gcmRegId();

    String settingsInfoJson();

    String savedFeedStats();

    String savedTimingsJson();

    String savedPartnersInfo();

    boolean isSplashLogosDownloadSucceed();
}
