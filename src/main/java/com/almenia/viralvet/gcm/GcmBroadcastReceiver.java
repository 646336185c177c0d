package com.almenia.viralvet.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a partial wake lock for your app. It passes off the work of processing
 * the GCM message to an {@code IntentService}, while ensuring that the device does not go back to sleep in the transition. The
 * {@code IntentService} calls {@code completeWakefulIntent()} when it is ready to release the wake lock.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * The component is set explicitly so the intent reaches only GcmIntentService_ in this
     * package, never another app's service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that GcmIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService_.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, intent.setComponent(comp));
        // RESULT_OK is reported back to the sender of an ordered broadcast once the service has
        // been started.
        setResultCode(Activity.RESULT_OK);
    }
}
