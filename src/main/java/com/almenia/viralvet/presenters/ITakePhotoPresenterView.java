/*
 * Declares the callbacks a camera presenter makes on its view: preview list, captured bitmap,
 * errors with a fatal flag, flash label, orientation and capture-in-progress state.
 */
package com.almenia.viralvet.presenters;

import android.content.Context;
import android.graphics.Bitmap;

public interface ITakePhotoPresenterView {
    Context getContext();

    void showPhotosPreviewList();

    void photoTaken(Bitmap bitmap);

    void cameraError(String message, boolean isFatal);

    void setFlashButtonText(int res);

    void orientationChanged(int orientation);

    void setIsPhotoTaking(boolean isTaking);
}
