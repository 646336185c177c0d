package com.telnonia.support.ui.imageloading;

import android.graphics.Bitmap;

/**
 * Transforms a loaded bitmap before it is shown.
 */
public interface ImageProcessing {
    Bitmap process(Bitmap bitmap) throws Exception;
}
