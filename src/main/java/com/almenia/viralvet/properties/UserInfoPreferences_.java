/*
 * Reads and writes the user state declared in UserInfoPreferences, kept in the same default
 * SharedPreferences file as Preferences_. Each reader method binds a key to a default that is
 * returned while the key is absent: false, 0, 0L or an empty string. edit() hands out
 * UserInfoPreferencesEditor_, whose methods reuse the same keys and can be chained until apply()
 * writes the changes.
 */
package com.almenia.viralvet.properties;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Uses the same helper base as Preferences_. Only the set of keys differs, and none of these keys
 * repeats a key from Preferences.
 */
public final class UserInfoPreferences_ extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

  public UserInfoPreferences_(Context context) {
    // Opens the default preferences for the context, so clearing that file would wipe both this
    // user state and the app settings in Preferences_.
    super(PreferenceManager.getDefaultSharedPreferences(context));
  }

  /**
   * Returns a fresh editor on each call. Changes stay pending until apply() is called on it.
   */
  public UserInfoPreferencesEditor_ edit() {
    return new UserInfoPreferencesEditor_(getSharedPreferences());
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isSignedIn() {
    // Reads false until a sign-in is stored, so a device with nothing saved reads as signed out.
    return booleanField("isSignedIn", false);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField sessionHash() {
    // Reads an empty string, not null, while no session hash has been saved.
    return stringField("sessionHash", "");
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField userId() {
    // Returns 0 while no id is stored, so an absent id cannot be told apart from a stored id of 0.
    return intField("userId", 0);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField email() {
    return stringField("email", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField firstName() {
    return stringField("firstName", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField lastName() {
    return stringField("lastName", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField userName() {
    return stringField("userName", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField avatarPath() {
    return stringField("avatarPath", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField location() {
    return stringField("location", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField role() {
    return stringField("role", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField university() {
    return stringField("university", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField roleDescription() {
    return stringField("roleDescription", "");
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField graduationYear() {
    // As with userId, an absent year reads as 0.
    return intField("graduationYear", 0);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField generalUserInfoJson() {
    // The JSON fields return an empty string when nothing is saved, not an empty JSON object.
    return stringField("generalUserInfoJson", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField additionalUserInfoJson() {
    return stringField("additionalUserInfoJson", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField deviceUserInfoJson() {
    return stringField("deviceUserInfoJson", "");
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isVerified() {
    return booleanField("isVerified", false);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isEmailConfirmed() {
    return booleanField("isEmailConfirmed", false);
  }

  public org.androidannotations.api.sharedpreferences.LongPrefField endOfSuspension() {
    // The default 0 is widened to 0L. The stored value is a long, and reading the same key through
    // getInt would throw a ClassCastException.
    return longField("endOfSuspension", 0);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField postSortingMethod() {
    // Returns 0 until a sorting method has been saved.
    return intField("postSortingMethod", 0);
  }

  /**
   * A typed editor over the same keys. Each put returns this editor, so several user values can be
   * written in one chain.
   */
  public static final class UserInfoPreferencesEditor_ extends org.androidannotations.api.sharedpreferences.EditorHelper<UserInfoPreferencesEditor_> {

    /**
     * The constructor is not public, so code outside the package gets an instance only from
     * edit().
     */
    UserInfoPreferencesEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<UserInfoPreferencesEditor_> isSignedIn() {
      // This key must stay equal to the reader's key, or a stored sign-in would never be seen by
      // isSignedIn().
      return booleanField("isSignedIn");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> sessionHash() {
      return stringField("sessionHash");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<UserInfoPreferencesEditor_> userId() {
      return intField("userId");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> email() {
      return stringField("email");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> firstName() {
      return stringField("firstName");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> lastName() {
      return stringField("lastName");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> userName() {
      return stringField("userName");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> avatarPath() {
      return stringField("avatarPath");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> location() {
      return stringField("location");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> role() {
      return stringField("role");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> university() {
      return stringField("university");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> roleDescription() {
      return stringField("roleDescription");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<UserInfoPreferencesEditor_> graduationYear() {
      return intField("graduationYear");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> generalUserInfoJson() {
      return stringField("generalUserInfoJson");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> additionalUserInfoJson() {
      return stringField("additionalUserInfoJson");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserInfoPreferencesEditor_> deviceUserInfoJson() {
      return stringField("deviceUserInfoJson");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<UserInfoPreferencesEditor_> isVerified() {
      return booleanField("isVerified");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<UserInfoPreferencesEditor_> isEmailConfirmed() {
      return booleanField("isEmailConfirmed");
    }

    public org.androidannotations.api.sharedpreferences.LongPrefEditorField<UserInfoPreferencesEditor_> endOfSuspension() {
      // Writes a long under the same key that the reader reads with longField, which keeps the
      // stored type consistent.
      return longField("endOfSuspension");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<UserInfoPreferencesEditor_> postSortingMethod() {
      // As with every other editor field, the key mirrors the reader method of the same name.
      return intField("postSortingMethod");
    }
  }
}
