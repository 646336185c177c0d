/*
 * Shows a photo in a crop view, lets the user rotate and crop it, and returns the cropped image as
 * a file. Once the views are bound, initViews checks the storage write permission, and only after
 * it is granted does setDataView load the picture. A local photo is loaded straight into the crop
 * view through the Picasso target. A server photo is first downloaded by GetPostPhotoTask, whose
 * success and failure callbacks both end in getPhoto_end. Saving crops the image, writes it on a
 * background thread through SaveBitmapTask, then finishes with RESULT_OK and the file under
 * RESULT_CROPED_FILE.
 */
package com.almenia.viralvet.activities.post;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.edmodo.cropper.CropImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseAsyncActivity;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.data.tasks.GetPostPhotoTask;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.BitmapHelper;

import java.io.File;
import java.io.IOException;

public class CropPhotoActivity extends BaseAsyncActivity{
    /**
     * Request code matched in onRequestPermissionsResult; results for any other code go to the
     * superclass.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 111;

    /**
     * Extra key under which savePhoto_end puts the cropped File in the result intent.
     */
    public final static String RESULT_CROPED_FILE = "RESULT_KEY_CROPED_FILE";

    /**
     * Only one of localPhoto and serverPhoto is used: setDataView checks localPhoto first, and if
     * both are null nothing is loaded.
     */
    LocalPhotoInfo localPhoto;
    ServerPhotoInfo serverPhoto;

    protected ProgressBar progressBar;
    Toolbar toolbar;

    CropImageView cropImageView;

    AlertDialogHelper alertDialogHelper;

    /**
     * Set when the options menu is created; save disables it so repeated taps cannot start a
     * second crop while one is running.
     */
    protected MenuItem save_menuItem;

    /**
     * Picasso delivers the scaled bitmap here. The progress bar is shown when loading starts and
     * hidden on both outcomes, and on failure the crop view is left empty. It is held as a field,
     * so the reference lives as long as the activity.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            progressBar.setVisibility(View.GONE);
            cropImageView.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Created lazily in savePhoto_begin; null means no save has been started yet.
     */
    SaveBitmapTask saveBitmapTask;

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here means onPostExecute is not called for a cancelled AsyncTask, so
        // savePhoto_end cannot set a result and finish after the activity has stopped.
        cancelSaveTask();
    }

    /**
     * Runs after the views are bound; the permission check is what eventually starts loading the
     * photo.
     */
    void initViews() {
        setSupportActionBar(toolbar);

        checkStoragePermission();
    }

    void submit_menuItem_click() {
        save();
    }

    void rotate_menuItem_click() {
        rotatePhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE:
                // Only a single grant for the single requested permission counts; an empty result
                // array, as from an interrupted request, is treated as a denial, and the activity
                // closes once the error dialog is confirmed.
                if (grantResults.length == 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setDataView();
                } else {
                    alertDialogHelper.showErrorNotCancelable(R.string.Permissions_were_not_granted, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The downloaded file arrives under the result key named photoUrl, even though its type is
     * File.
     */
    @OnSuccess(GetPostPhotoTask.class)
    public void getTaskCompleted(@Param("photoUrl") File file) {
        getPhoto_end(file, null);
    }

    @OnFailure(GetPostPhotoTask.class)
    public void getTaskFailed(@Param("failure_exception") Exception exception) {
        getPhoto_end(null, exception);
    }

    private void checkStoragePermission() {
        // Three cases: if the permission is already granted, the photo loads at once; if it was
        // denied before, an explanation is shown first and the request is made from its button;
        // otherwise the request is made directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                alertDialogHelper.showMessageNotCancelable(R.string.Permissions_request, R.string.Application_requires_WRITE_STORAGE_permission_to_edit_photos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestStoragePermission();
                    }
                });
            } else {
                requestStoragePermission();
            }
        } else {
            setDataView();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
    }

    private void cancelSaveTask() {
        // Skips the case where no task was created or it is already cancelled; cancelling a task
        // that has already finished has no effect.
        if (!isTaskCanceled()) {
            saveBitmapTask.cancel(true);
            hideProgressFragment();
            save_menuItem.setEnabled(true);
        }
    }

    private boolean isTaskCanceled() {
        return saveBitmapTask == null || saveBitmapTask.isCancelled();
    }

    private void savePhoto_begin(Bitmap croppedImage) {
        if (saveBitmapTask == null || saveBitmapTask.getStatus() != AsyncTask.Status.PENDING) {
            saveBitmapTask = new SaveBitmapTask();
        }
        // The bitmap is handed to the background task; its onPreExecute shows the progress
        // fragment on the UI thread before the write starts.
        saveBitmapTask.execute(croppedImage);
    }

    private void savePhoto_end(File photoFile) {
        Intent data = new Intent();
        // Only called with a written file; a failed write is handled in onPostExecute.
        data.putExtra(RESULT_CROPED_FILE, photoFile);
        setResult(RESULT_OK, data);
        finish();
    }

    private void getPhoto_begin(String url) {
        // The progress fragment shown here is hidden in getPhoto_end on both the success and the
        // failure path.
        showProgressFragment(false);

        queueGroundy(GetPostPhotoTask.create(url));
    }

    private void getPhoto_end(File file, Exception exception) {
        hideProgressFragment();

        if (exception != null) {
            handleUnknownException(exception);
        } else {
            try {
                Point size = BitmapHelper.getBitmapSize(file);
                // Height is fixed at 1500 and width keeps the aspect ratio: a 3000x2000 image
                // gives 1.5 × 1500 = 2250, so it loads at 2250x1500, and a 1000x2000 portrait
                // loads at 750x1500.
                int width = (int) (((float) size.x / (float) size.y) * 1500);
                Picasso.with(this).load(file).resize(width, 1500).into(target);
            } catch (IOException ex) {
                showCriticalError(ex);
            }
        }
    }

    private void setDataView() {
        // A local file needs no download, so it is measured and loaded directly with the same
        // 1500-high scaling as getPhoto_end.
        if (localPhoto != null) {
            try {
                Point size = BitmapHelper.getBitmapSize(localPhoto.file);
                int width = (int) (((float) size.x / (float) size.y) * 1500);
                Picasso.with(this).load(localPhoto.file).resize(width, 1500).into(target);

            } catch (IOException ex) {
                showCriticalError(ex);
            }
        }
        else if (serverPhoto != null) {
            getPhoto_begin(serverPhoto.media.getUrl());
        }
    }

    private void showCriticalError(Exception ex) {
        // Every path through this dialog closes the activity, since there is no photo left to
        // crop.
        alertDialogHelper.showError(ex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
    }

    private void save() {
        // Disabled before cropping starts, and re-enabled only when cropping or writing fails or
        // the save is cancelled; on success the activity finishes instead.
        save_menuItem.setEnabled(false);
        Bitmap croppedImage;
        try {
            croppedImage = cropImageView.getCroppedImage();
        } catch (Exception ex) {
            save_menuItem.setEnabled(true);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return;
        }
        savePhoto_begin(croppedImage);
    }

    private void rotatePhoto() {
        try {
            // Each tap turns the image by a further 90 degrees, and the next crop uses the rotated
            // image.
            cropImageView.rotateImage(90);
        } catch (Exception ex) {
            // rotation failures are ignored
        }
    }

    /**
     * doInBackground writes the file off the UI thread, while onPreExecute and onPostExecute run
     * on the UI thread to show and hide progress and deliver the result.
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap,Void,File> {
        @Override
        protected File doInBackground(Bitmap... bitmaps) {
            File photoFile = null;
            try {
                photoFile = saveImage(bitmaps);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return  photoFile;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgressFragment(false);
        }

        protected void onPostExecute(File photoFile) {
            super.onPostExecute(photoFile);
            hideProgressFragment();
            if (photoFile == null) {
                save_menuItem.setEnabled(true);
                return;
            }
            savePhoto_end(photoFile);
        }

        private File saveImage(Bitmap... bitmaps) throws Exception {
            // A new file with the cropedPhoto_ prefix is made in the temporary files folder for
            // each save.
            File file = FileSystem.getAndCreateNewPhotoFile("cropedPhoto_", FileSystem.getAndCreateTmpFilesDir());

            // Each bitmap is written to the same file, so with several only the last one remains;
            // savePhoto_begin always passes exactly one.
            for (Bitmap bitmap : bitmaps) {
                BitmapHelper.saveToFile(bitmap, file);
            }

            return file;
        }
    }


}
