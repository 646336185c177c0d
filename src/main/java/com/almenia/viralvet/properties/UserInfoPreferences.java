/*
 * Declares the signed-in user's stored state: the sign-in flag, session hash, per-field profile
 * values, JSON copies of general, additional and device info, verification flags, the end of a
 * suspension and the chosen post sorting.
 */
package com.almenia.viralvet.properties;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref (SharedPref.Scope.APPLICATION_DEFAULT)
public interface UserInfoPreferences {

    boolean isSignedIn();
    String  sessionHash();
    // The deprecated accessors still map to live keys in UserInfoPreferences_, whose methods carry
    // no deprecation mark.
    @Deprecated
    int userId();

    @Deprecated
    String email ();
    @Deprecated
    String firstName ();
    @Deprecated
    String lastName  ();
    @Deprecated
    String userName  ();

    @Deprecated
    String avatarPath();

    @Deprecated
    String location ();

    @Deprecated
    String role     ();
    @Deprecated
    String university ();
    @Deprecated
    String roleDescription ();

    @Deprecated
    int    graduationYear  ();

    //JSONs

    String generalUserInfoJson();

    String additionalUserInfoJson();

    String deviceUserInfoJson();

    boolean isVerified();

    boolean isEmailConfirmed();

    long endOfSuspension();

    int   postSortingMethod();
}
