/*
 * Concrete PartnersManager whose factory returns a new instance per call and fills the inherited
 * preferences field from the given Context. Calling rebind replaces the Context and rebuilds that
 * preferences object from it.
 */
package com.almenia.viralvet.managers.partners;

import android.content.Context;

import com.almenia.viralvet.properties.Preferences_;

public final class PartnersManager_
    extends PartnersManager
{

    private Context context_;

    private PartnersManager_(Context context) {
        context_ = context;
        init_();
    }

    public static PartnersManager_ getInstance_(Context context) {
        return new PartnersManager_(context);
    }

    private void init_() {
        preferences = new Preferences_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
