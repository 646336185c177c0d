/*
 * Builds AuthManager instances bound to an Android Context and creates the two preference stores
 * for the parent class. getInstance_ returns a new object on each call, and rebind swaps the
 * context and rebuilds both stores.
 */
package com.almenia.viralvet.managers.auth;

import android.content.Context;

import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.properties.UserInfoPreferences_;

public final class AuthManager_
    extends AuthManager
{

    private Context context_;

    private AuthManager_(Context context) {
        context_ = context;
        init_();
    }

    public static AuthManager_ getInstance_(Context context) {
        // No caching: two calls give two managers sharing only the underlying preference files.
        return new AuthManager_(context);
    }

    private void init_() {
        preferences = new Preferences_(context_);
        userInfoPreferences = new UserInfoPreferences_(context_);
    }

    /**
     * Replaces both preference objects, so holders of the old ones no longer see this manager's
     * writes.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
