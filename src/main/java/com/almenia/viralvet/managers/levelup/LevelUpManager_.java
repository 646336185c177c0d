/*
 * Concrete LevelUpManager whose factory builds a new instance on every call and fills the
 * inherited preferences field from the given Context. Calling rebind swaps that Context and builds
 * a fresh preferences object from it.
 */
package com.almenia.viralvet.managers.levelup;

import android.content.Context;

import com.almenia.viralvet.properties.Preferences_;

public final class LevelUpManager_
    extends LevelUpManager
{

    private Context context_;

    private LevelUpManager_(Context context) {
        context_ = context;
        init_();
    }

    public static LevelUpManager_ getInstance_(Context context) {
        return new LevelUpManager_(context);
    }

    private void init_() {
        preferences = new Preferences_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
