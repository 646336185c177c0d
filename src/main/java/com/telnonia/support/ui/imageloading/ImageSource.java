package com.telnonia.support.ui.imageloading;

import android.graphics.Bitmap;

/**
 * Produces a bitmap, e.g. from a file or the network.
 */
public interface ImageSource {
    Bitmap load() throws Exception;
}
