/*
 * Lets the user paint over a photo and hands the painted copy back to the caller. It first makes
 * sure write-storage permission is held, asking for it after an optional non-cancelable rationale
 * dialog. Only once permission is granted does setDataView load the image, either straight from a
 * local file or by queuing GetPostPhotoTask to download a server photo, whose success and failure
 * callbacks both lead into getPhoto_end. Either way the file is scaled by setFile and delivered
 * through the Picasso target into the DrawingView. Saving writes the view's bitmap to a new
 * temporary file and returns it under RESULT_PAINTED_FILE with RESULT_OK.
 */
package com.almenia.viralvet.activities.post;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.almenia.viralvet.views.DrawingView;

import java.io.File;
import java.io.IOException;

public class CensorPhotoActivity extends BaseAsyncActivity {

    /**
     * Request code matched in onRequestPermissionsResult; any other code is passed on to the
     * superclass.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 111;

    Toolbar toolbar;

    DrawingView drawingView;

    ImageView drawImageView;
    ImageView eraseImageView;
    TextView drawTextView;
    TextView eraseTextView;

    LinearLayout drawButton;

    LinearLayout eraseButton;

    LocalPhotoInfo localPhoto;
    ServerPhotoInfo serverPhoto;
    AlertDialogHelper alertDialogHelper;

    /**
     * Picasso callback that shows the progress bar while loading and hides it on success or
     * failure; on success the scaled bitmap becomes the DrawingView's image. It lives in a field
     * so it stays reachable during the load, since Picasso keeps only a weak reference to targets.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            progressBar.setVisibility(View.GONE);
            drawingView.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load leaves the view without an image and shows no error.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };

    protected ProgressBar progressBar;

    /**
     * Extra key under which save() returns the painted File.
     */
    public static final String RESULT_PAINTED_FILE = "RESULT_PAINTED_FILE";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing so it does not outlive the activity.
        alertDialogHelper.dismissDialog();
    }

    /**
     * Runs after views are bound, so the toolbar exists before it becomes the action bar; loading
     * the photo then waits on the permission check.
     */
    void initViews() {
        setSupportActionBar(toolbar);
        checkStoragePermission();
    }

    void submit_menuItem_click() {
        save();
    }

    void drawButton_click() {
        setDrawingMode();
    }

    void eraseButton_click() {
        // The erase button clears everything drawn so far rather than switching to an eraser tool.
        drawingView.clearDrawedData();
    }

    /**
     * setDataView runs here only when permission is already held; otherwise loading continues in
     * onRequestPermissionsResult. The rationale dialog cannot be cancelled, and its button always
     * leads to the request.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                alertDialogHelper.showMessageNotCancelable(R.string.Permissions_request,
                        R.string.Application_requires_WRITE_STORAGE_permission_to_edit_photos,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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

    private void setDrawingMode() {
        drawingView.setDrawingState();
    }

    /**
     * Scales the image to a fixed height of 1500 px, keeping the aspect ratio read from the file.
     * For example, a 4000×3000 file gives a ratio of 1.333 and a 2000×1500 target. Reading the
     * size can throw IOException, which shows an error that closes the activity when dismissed.
     */
    private void setFile(File file) {
        try {
            Point size = BitmapHelper.getBitmapSize(file);
            float ratio = (float) size.x / size.y;
            final int baseHeight = 1500;
            int width = (int)(baseHeight * ratio);
            Picasso.with(this)
                    .load(file)
                    .resize(width, baseHeight)
                    .into(target);
        } catch (IOException e) {
            showCriticalError(e);
        }
    }

    private void setDataView() {
        // A local photo wins if both extras were given. With neither, nothing is loaded, but
        // drawing mode is still set.
        if (localPhoto != null) {
            setFile(localPhoto.file);
        } else if (serverPhoto != null) {
            getPhoto_begin(serverPhoto.media.getUrl());
        }
        setDrawingMode();
    }

    private void getPhoto_begin(String url) {
        // The progress fragment stays up until getPhoto_end runs from either task callback.
        showProgressFragment(false);
        queueGroundy(GetPostPhotoTask.create(url));
    }

    private void getPhoto_end(File photo, Exception ex) {
        hideProgressFragment();
        // On failure the photo argument is null, so setFile is skipped.
        if (ex != null) {
            handleUnknownException(ex);
            return;
        }
        setFile(photo);
    }

    private void save() {
        try {
            // Each save creates a new file with the censor_ prefix in the temp directory. Any
            // failure while creating or writing it shows an error, and the activity stays open.
            File photoFile = FileSystem.getAndCreateNewPhotoFile("censor_", FileSystem.getAndCreateTmpFilesDir());
            BitmapHelper.saveToFile(drawingView.getDrawedBitmap(), photoFile);
            Intent returnIntent = new Intent();
            returnIntent.putExtra(RESULT_PAINTED_FILE, photoFile);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            alertDialogHelper.showError(e);
        }
    }

    private void showCriticalError(Exception e) {
        alertDialogHelper.showError(e, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CensorPhotoActivity.this.finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE:
                // Counts as granted only if exactly one result came back and it is
                // PERMISSION_GRANTED. An empty array, as from an interrupted request, counts as
                // denied, and the activity closes once the error is dismissed.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setDataView();
                } else {
                    alertDialogHelper.showErrorNotCancelable(R.string.Permissions_were_not_granted, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CensorPhotoActivity.this.finish();
                        }
                    });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnSuccess(GetPostPhotoTask.class)
    public void getTaskCompleted(@Param("photoUrl") File photo) {
        getPhoto_end(photo, null);
    }

    @OnFailure(GetPostPhotoTask.class)
    public void getTaskFailed(@Param("failure_exception") Exception ex) {
        getPhoto_end(null, ex);
    }
}
