/*
 * Concrete PopupManager whose factory returns a new instance on every call and fills the inherited
 * authManager field by asking AuthManager_ for an instance with the same Context. Calling rebind
 * swaps the Context and fetches the AuthManager_ again.
 */
package com.almenia.viralvet.managers.popup;

import android.content.Context;

import com.almenia.viralvet.managers.auth.AuthManager_;

public final class PopupManager_
    extends PopupManager
{

    private Context context_;

    private PopupManager_(Context context) {
        context_ = context;
        init_();
    }

    public static PopupManager_ getInstance_(Context context) {
        return new PopupManager_(context);
    }

    private void init_() {
        authManager = AuthManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
