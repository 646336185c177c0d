/*
 * Registers the device with Google Cloud Messaging, sends the registration id to the backend, then
 * saves it in preferences.
 */
package com.almenia.viralvet.data.tasks;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.properties.Preferences_;

public class RegisterGcmTask extends GroundyTaskBase {
    public static Groundy create() {
        return Groundy.create(RegisterGcmTask.class);
    }

    @Override
    protected TaskResult doInBackground() {
        Context context = getContext();

        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            String regId = gcm.register("YOUR_GCM_SENDER_ID");
            // The id is saved only after the backend call returns, so a failed send leaves the
            // stored id unchanged.
            sendRegistrationIdToBackend(regId);
            storeRegistrationId(context, regId);

            return succeeded();
        } catch (Exception e) {
            return failed(e);
        }
    }

    private void sendRegistrationIdToBackend(String regId) throws ApiException {
        IApi api = getApi();
        api.sendGcmRegId(regId);
    }

    private void storeRegistrationId(Context context, String regId) {
        // A new Preferences_ wrapper is made on each store.
        Preferences_ preferences = new Preferences_(context);
        preferences.gcmRegId().put(regId);
    }
}
