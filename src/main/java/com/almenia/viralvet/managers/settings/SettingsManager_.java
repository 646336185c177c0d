/*
 * Concrete SettingsManager whose factory returns a new instance per call and fills the
 * package-visible preferences field from the given Context. Calling rebind replaces the Context
 * and rebuilds that preferences object.
 */
package com.almenia.viralvet.managers.settings;

import android.content.Context;

import com.almenia.viralvet.properties.Preferences_;

public final class SettingsManager_
    extends SettingsManager
{

    private Context context_;

    private SettingsManager_(Context context) {
        context_ = context;
        init_();
    }

    public static SettingsManager_ getInstance_(Context context) {
        return new SettingsManager_(context);
    }

    private void init_() {
        preferences = new Preferences_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
