/*
 * Receives a crop's outcome with its request code and files, and supplies the Activity that
 * launches the crop.
 */
package com.almenia.viralvet.presenters;

import android.app.Activity;

import java.io.File;

public interface ICropIntentView {

    void onCropCancelled(int requestCode, int resultCode, File inputFile);
    void onCropCompleted(int requestCode, int resultCode, File inputFile, File outputFile);

    Activity getActivity();
}
