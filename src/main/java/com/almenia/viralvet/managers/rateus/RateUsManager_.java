package com.almenia.viralvet.managers.rateus;

import android.content.Context;

import com.almenia.viralvet.properties.Preferences_;

/**
 * Concrete RateUsManager whose factory creates a new instance per call and fills the inherited
 * preferences field from the given Context. Calling rebind replaces the Context and builds a new
 * preferences object from it.
 */
public final class RateUsManager_
    extends RateUsManager
{

    private Context context_;

    private RateUsManager_(Context context) {
        context_ = context;
        init_();
    }

    public static RateUsManager_ getInstance_(Context context) {
        return new RateUsManager_(context);
    }

    private void init_() {
        preferences = new Preferences_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
