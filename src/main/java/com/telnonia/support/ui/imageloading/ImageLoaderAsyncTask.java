/*
 * Shows an image in an ImageView in two stages. The optional initial source is loaded in
 * onPreExecute, on the thread that starts the task, before any background work. The main source is
 * then loaded and optionally processed on a worker thread, and a non-null result replaces the
 * view's bitmap. Background errors are stored rather than thrown.
 */
package com.telnonia.support.ui.imageloading;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoaderAsyncTask extends AsyncTask<Void, Bitmap, Bitmap> {

    /**
     * The helper starts every task on this pool, so at most five background loads run at once and
     * further tasks wait in the pool's queue.
     */
    public final static Executor CUSTOM_THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(5);

    private Exception lastError;
    private final ImageView imageView;
    private final ImageProcessing imageProcessing;
    private final ImageSource initialImageSource;
    private final ImageSource imageSource;

    public ImageLoaderAsyncTask(ImageView imageView, ImageSource initialSource, ImageSource imageSource, ImageProcessing imageProcessing) {
        this.imageView = imageView;
        this.initialImageSource = initialSource;
        this.imageSource = imageSource;
        this.imageProcessing = imageProcessing;
    }

      protected void onPreExecute() {
          super.onPreExecute();
          if (isCancelled()) {
              return;
          }
          // A failure here is only printed, and the background load still runs afterwards.
          if (initialImageSource != null) {
              try {
                  Bitmap result = initialImageSource.load();
                  imageView.setImageBitmap(result);
              } catch (Exception ex) {
                  ex.printStackTrace();
              }
          }
       }

     protected Bitmap doInBackground(Void... voids) {
         try {
             Bitmap result = imageSource.load();
             if (imageProcessing != null) {
                 result = imageProcessing.process(result);
             }
             return result;
         } catch (Exception ex) {
             // Kept for lastError(); returning null makes onPostExecute leave the view showing
             // whatever the initial stage set.
             lastError = ex;
             ex.printStackTrace();
         }
         return null;
         }

    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Skips the view update once cancel has been requested.
        if (isCancelled()) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Non-null only after loading or processing in doInBackground threw.
     */
    public Exception lastError() {
        return lastError;
    }
}
