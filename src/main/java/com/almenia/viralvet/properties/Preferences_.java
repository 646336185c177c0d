/*
 * Reads and writes the settings declared in Preferences through the default SharedPreferences of
 * the given Context. Each reader method binds a key to a default, which is returned while the key
 * is absent. edit() returns PreferencesEditor_, whose methods name the same keys and return the
 * editor so calls can be chained. Stored values change only when an edit chain is applied.
 */
package com.almenia.viralvet.properties;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The library base holds the SharedPreferences and supplies booleanField, intField and
 * stringField, which bind a key and a default to it.
 */
public final class Preferences_ extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

  public Preferences_(Context context) {
    // UserInfoPreferences_ opens this same default file, so both classes share one key space.
    super(PreferenceManager.getDefaultSharedPreferences(context));
  }

  /**
   * Each call returns a new editor over the same preferences, and nothing reaches storage until
   * apply() is called on it.
   */
  public PreferencesEditor_ edit() {
    return new PreferencesEditor_(getSharedPreferences());
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isUserLearnedNavigationDrawer() {
    // The key string matches the method name. Changing it would leave values saved under the old
    // key unread, and the field would fall back to false.
    return booleanField("isUserLearnedNavigationDrawer", false);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField lastVersionCode() {
    return intField("lastVersionCode", 0);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isUserSawVideoViewDialog() {
    return booleanField("isUserSawVideoViewDialog", false);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isUserSawVideoUploadDialog() {
    return booleanField("isUserSawVideoUploadDialog", false);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isUserSawFirstVideoDialog() {
    return booleanField("isUserSawFirstVideoDialog", false);
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField currentLevel() {
    return intField("currentLevel", 0);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField settingsInfoJson() {
    // String fields default to an empty string, not null, so a caller reading saved JSON gets an
    // empty string when nothing was stored.
    return stringField("settingsInfoJson", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField gcmRegId() {
    return stringField("gcmRegId", "");
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField showTutorial() {
    return booleanField("showTutorial", false);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField showWhatsNew() {
    return booleanField("showWhatsNew", false);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField savedTimingsJson() {
    return stringField("savedTimingsJson", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField savedFeedStats() {
    return stringField("savedFeedStats", "");
  }

  public org.androidannotations.api.sharedpreferences.IntPrefField rateUsState() {
    // The default of 100 comes from @DefaultInt(100) on Preferences.rateUsState. Every other int
    // field here defaults to 0.
    return intField("rateUsState", 100);
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField savedPartnersInfo() {
    return stringField("savedPartnersInfo", "");
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField isSplashLogosDownloadSucceed() {
    return booleanField("isSplashLogosDownloadSucceed", false);
  }

  /**
   * A typed editor over the same keys. The generic parameter makes each put return this editor, so
   * several keys can be set in one chain before apply().
   */
  public static final class PreferencesEditor_ extends org.androidannotations.api.sharedpreferences.EditorHelper<PreferencesEditor_> {

    /**
     * The constructor is not public, so code outside this package can only get an editor through
     * edit().
     */
    PreferencesEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<PreferencesEditor_> isUserLearnedNavigationDrawer() {
      // Editor fields carry only the key and no default. The key must stay identical to the
      // reader's key, or the reader will not see the write.
      return booleanField("isUserLearnedNavigationDrawer");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<PreferencesEditor_> lastVersionCode() {
      return intField("lastVersionCode");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<PreferencesEditor_> isUserSawVideoViewDialog() {
      return booleanField("isUserSawVideoViewDialog");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<PreferencesEditor_> isUserSawVideoUploadDialog() {
      return booleanField("isUserSawVideoUploadDialog");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<PreferencesEditor_> isUserSawFirstVideoDialog() {
      return booleanField("isUserSawFirstVideoDialog");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<PreferencesEditor_> currentLevel() {
      return intField("currentLevel");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<PreferencesEditor_> settingsInfoJson() {
      return stringField("settingsInfoJson");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<PreferencesEditor_> gcmRegId() {
      return stringField("gcmRegId");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<PreferencesEditor_> showTutorial() {
      return booleanField("showTutorial");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<PreferencesEditor_> showWhatsNew() {
      return booleanField("showWhatsNew");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<PreferencesEditor_> savedTimingsJson() {
      return stringField("savedTimingsJson");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<PreferencesEditor_> savedFeedStats() {
      return stringField("savedFeedStats");
    }

    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<PreferencesEditor_> rateUsState() {
      // A write here replaces the default of 100 that the reader returns while the key is absent.
      return intField("rateUsState");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<PreferencesEditor_> savedPartnersInfo() {
      return stringField("savedPartnersInfo");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<PreferencesEditor_> isSplashLogosDownloadSucceed() {
      return booleanField("isSplashLogosDownloadSucceed");
    }
  }
}
