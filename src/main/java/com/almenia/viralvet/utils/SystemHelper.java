/*
 * Static helpers for the running package and the device. getVersionNameAndCode formats the app
 * version from PackageInfo, and hasHardwareCamera reports whether the device has a camera. The
 * private constructor throws, so the class is never instantiated.
 */
package com.almenia.viralvet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SystemHelper {

    private SystemHelper() throws InstantiationException {
        throw new InstantiationException("You shouldn't create instance to use this helper class");
    }

    public static String getVersionNameAndCode(Activity activity) {
        String version = null;
        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (pInfo != null) {
            // Produces text like "v1.2(34)". It stays null when the package lookup fails, and that
            // failure is reported to Crashlytics.
            version = "v" + pInfo.versionName + "(" + pInfo.versionCode + ")";
        }

        return version;
    }

    public static boolean hasHardwareCamera(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Camera.getNumberOfCameras is consulted only when the system feature is declared, so both
        // checks must agree before true is returned.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return false;
        } else {
            return Camera.getNumberOfCameras() > 0;
        }
    }
}
