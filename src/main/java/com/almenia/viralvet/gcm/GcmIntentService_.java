/*
 * Subclass of GcmIntentService that fills preferences, userInfoPreferences and authManager. It
 * also builds intents aimed at itself.
 */
package com.almenia.viralvet.gcm;

import android.content.Context;

import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.properties.UserInfoPreferences_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * The component that GcmBroadcastReceiver starts: fills the preferences and the auth manager
 * before the service handles its first message.
 */
public final class GcmIntentService_
    extends GcmIntentService {

    @Override
    public void onCreate() {
        // Runs before the base onCreate, so these fields are set whenever base code runs.
        init_();
        super.onCreate();
    }

    private void init_() {
        preferences = new Preferences_(this);
        userInfoPreferences = new UserInfoPreferences_(this);
        // Obtained from AuthManager_.getInstance_, while both preferences objects are created new
        // on each onCreate.
        authManager = AuthManager_.getInstance_(this);
    }

    public static GcmIntentService_.IntentBuilder_ intent(Context context) {
        return new GcmIntentService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<GcmIntentService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            // The intent targets this subclass so that init_ runs.
            super(context, GcmIntentService_.class);
        }
    }
}
