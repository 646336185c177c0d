/*
 * Keeps at most one load task per ImageView: each load request cancels the previous task before
 * starting a new one on the shared pool, so an earlier, slower load cannot overwrite a newer
 * image.
 */
package com.telnonia.support.ui.imageloading;

import android.widget.ImageView;

public class ImageLoaderHelper {
    private final ImageView imageView;
    private ImageLoaderAsyncTask imageLoaderAsyncTask;

    public ImageLoaderHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public void cancel() {
        if (imageLoaderAsyncTask != null) {
            // Passing false lets running background work finish, but its result is dropped by the
            // isCancelled check.
            imageLoaderAsyncTask.cancel(false);
            imageLoaderAsyncTask = null;
        }
    }

    public void load(ImageSource initialSource, ImageSource source, ImageProcessing imageProcessing) {
        cancel();

        imageLoaderAsyncTask = new ImageLoaderAsyncTask(imageView, initialSource, source, imageProcessing);
        imageLoaderAsyncTask.executeOnExecutor(ImageLoaderAsyncTask.CUSTOM_THREAD_POOL_EXECUTOR);
    }
}
