/*
 * Runs a camera screen that captures up to maxPhotoCount photos and returns them to the caller as
 * a list of LocalPhotoInfo. TakePhotoPresenter drives the camera and reports back through the
 * ITakePhotoPresenterView methods. Each captured bitmap is written to a temporary file and shown
 * in a PhotoPreviewFragment, and the keep or retake answer comes back through the IPhotoCallbacks
 * object handed out by getCallbacks. Kept photos are held twice, in photos (saved with instance
 * state) and in the adapter's items, so both lists must grow together. onCreate must run before
 * initViews because it builds the adapter and, on a fresh start, the photos list.
 */
package com.almenia.viralvet.activities.post;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.almenia.viralvet.ICallbacksReceiver;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseActivity;
import com.almenia.viralvet.adapters.PhotoListViewAdapter;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.fragments.PhotoPreviewFragment;
import com.almenia.viralvet.fragments.PhotoPreviewFragment_;
import com.almenia.viralvet.presenters.ITakePhotoPresenterView;
import com.almenia.viralvet.presenters.TakePhotoPresenter;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.BitmapHelper;
import com.almenia.viralvet.utils.Objects;
import com.almenia.viralvet.views.CameraContainerView;
import com.almenia.viralvet.views.FocusView;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_take_photo)
@OptionsMenu(R.menu.camera_menu)
public class TakePhotoActivity extends BaseActivity implements ITakePhotoPresenterView, ICallbacksReceiver {
    /**
     * Extra key under which submit places the photos list in the result intent.
     */
    public final static String RESULT_KEY_PHOTOS = "RESULT_KEY_PHOTOS";

    /**
     * Request code matched in onRequestPermissionsResult to tell this activity's camera and
     * storage request apart from any other request.
     */
    private static final int REQUEST_PERMISSION_CAMERA_STORAGE = 222;
    /**
     * Fragment tag used to find the preview fragment again when it has to be removed.
     */
    public static final String RETAKE_FRAGMENT = "retakeFragment";
    private final TakePhotoPresenter takePhotoPresenter = registerPresenter(new TakePhotoPresenter(), this);

    /**
     * Upper bound on kept photos: takePhoto refuses to capture once photos reaches it, and
     * keepPhoto submits when it is reached. If the starting intent has no such extra it stays 0,
     * so every capture is refused.
     */
    @Extra
    int maxPhotoCount;

    @Bean
    AlertDialogHelper alertDialogHelper;

    @ViewById
    FocusView focusView;

    @ViewById
    Toolbar toolbar;

    @ViewById
    RelativeLayout photo_container;

    @ViewById
    LinearLayout changeCam_button;

    @ViewById
    LinearLayout turnOnOffFlash_button;

    @ViewById
    CameraContainerView cameraContainerView;

    @ViewById
    FrameLayout phots_list_layout;

    @ViewById
    HListView photos_hListView;

    @ViewById
    TextView taking_photo_text;

    @ViewById
    TextView flash_on_off_text;

    @ViewById
    ImageView changeCam_imageView;

    /**
     * Kept photos in the order taken; it is restored from saved state on recreation, while the
     * adapter is rebuilt from it.
     */
    @InstanceState
    ArrayList<LocalPhotoInfo> photos;

    /**
     * Thumbnail list mirroring photos; it is rebuilt from photos in initViews and appended to in
     * addPhotoItemToList.
     */
    private PhotoListViewAdapter photoListViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        photoListViewAdapter = new PhotoListViewAdapter(this);
        // Thumbnails are sized to the height of the horizontal strip so each fits the row.
        photoListViewAdapter.setPhotoSize(resources.getDimensionPixelSize(R.dimen.camera_hListViewHeight));

        // Only a fresh start gets an empty list; on recreation photos was already filled from the
        // saved bundle before this method runs, and replacing it would drop the kept photos.
        if(savedInstanceState == null){
            photos = new ArrayList<LocalPhotoInfo>();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keeps the newest thumbnail in view when the user returns to the screen.
        scrollPhotosToEnd();
    }

    @Override
    public void onBackPressed() {
        // With at least one kept photo, leaving asks whether to keep them; with none the activity
        // closes with no result set.
        if(!photoListViewAdapter.items.isEmpty()){
            showSubmitDialog();
        } else{
            super.onBackPressed();
        }
    }

    /// =========== P r e s e n t e r   v i e w ============== ///
    @Override
    public void cameraError(String message, boolean cameraWasNotStarted) {
        // Any camera error ends the screen once the dialog is dismissed; the cameraWasNotStarted
        // flag is not used here.
        alertDialogHelper.showError(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    @Override
    public void photoTaken(Bitmap photo) {
        // Continues the capture flow: the bitmap is written to disk and offered for keep or retake
        // before anything is added to the list.
        savePhotoToFile(photo);
    }

    @Override
    public void setIsPhotoTaking(boolean taking) {
        if(taking){
            taking_photo_text.setVisibility(View.VISIBLE);
        } else{
            taking_photo_text.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFlashButtonText(@StringRes int stringId) {
        flash_on_off_text.setText(stringId);
    }

    @Override
    public void showPhotosPreviewList() {
        phots_list_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void orientationChanged(int orientation) {
        // rotate the buttons opposite to the device rotation
        if(orientation == -1){
            // Orientation -1 maps to +90 degrees and 1 to -90; any other value leaves the buttons
            // at their current angle.
            rotateAnimation(90);
        } else if(orientation == 0){
            rotateAnimation(0);
        } else if(orientation == 1){
            rotateAnimation(-90);
        }
    }

    /// =========== Buttons click ============== ///
    @OptionsItem(R.id.submit_menuItem)
    void submit_menuItem_click() {
        submit();
    }

    @AfterViews
    void initViews() {
        setSupportActionBar(toolbar);

        Resources resources = getResources();
        // Rebuilds the thumbnails from photos so the adapter matches the kept list, including
        // after recreation from saved state.
        photoListViewAdapter.items.clear();
        for(LocalPhotoInfo photoInfo : photos){
            photoListViewAdapter.items.add(PhotoListViewAdapter.PhotoItem.create(photoInfo.file));
        }

        photos_hListView.setAdapter(photoListViewAdapter);
        photos_hListView.setDivider(null);
        photos_hListView.setDividerWidth(resources.getDimensionPixelSize(R.dimen.offset_small1));

        // The strip stays hidden until there is at least one photo to show.
        if(photos.size() > 0){
            showPhotosPreviewList();
        } else{
            phots_list_layout.setVisibility(View.GONE);
        }

        // The camera starts last so the views it binds to are already found and set up.
        startCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_PERMISSION_CAMERA_STORAGE){
            // Results come in the order requested in requestCameraStoragePermission, CAMERA then
            // WRITE_EXTERNAL_STORAGE, and both must be granted. Any other outcome, including an
            // empty array, shows a non-cancelable error that closes the screen.
            if(grantResults.length == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                startCameraWithPermissions();
            } else{
                alertDialogHelper.showErrorNotCancelable(R.string.Permissions_were_not_granted,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Click(R.id.changeCam_button)
    void changeCameraClick() {
        takePhotoPresenter.changeCamera();
    }

    @Click(R.id.makePhoto_button)
    void takePhotoClick() {
        takePhoto();
    }

    @Click(R.id.turnOnOffFlash_button)
    void flashClick() {
        takePhotoPresenter.switchFlashMode();
    }

    /// =========== VolumePlus listener ============== ///
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up and the hardware camera key act as the shutter. Volume down is consumed so it
        // does nothing here, and returning true keeps the system from also changing the volume.
        if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_CAMERA){
            takePhoto();
            return true;
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /// =========== P r i v a t e   m e t h o d s ============== ///
    private void startCamera() {
        int readStoragePermissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        // If either permission is missing, both are requested together.
        if (readStoragePermissionState != PackageManager.PERMISSION_GRANTED ||
                cameraState != PackageManager.PERMISSION_GRANTED) {
            boolean showRationaleReadStorage = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean showRationaleCamera = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA);
            // When the system says an explanation is due for either permission, the request waits
            // until the user acknowledges a non-cancelable message.
            if(showRationaleReadStorage || showRationaleCamera){
                alertDialogHelper.showMessageNotCancelable(R.string.Permissions_request,
                        R.string.Application_requires_READ_STORAGE_and_CAMERA_permissions_to_let_you_take_photos,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCameraStoragePermission();
                            }
                        });
            } else {
                requestCameraStoragePermission();
            }
        } else{
            startCameraWithPermissions();
        }
    }

    private void requestCameraStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_CAMERA_STORAGE);
    }

    /**
     * Reached only once both permissions are held; it hands the presenter the preview container
     * and the focus overlay.
     */
    private void startCameraWithPermissions() {
        takePhotoPresenter.setCameraDisplay(cameraContainerView);
        takePhotoPresenter.setCameraListeners(focusView);
    }

    private void rotateAnimation(int rotation) {
        // Both controls animate to the same absolute angle over 700 ms, so a repeated call with
        // the same angle leaves them where they are.
        turnOnOffFlash_button.animate().rotation(rotation).setDuration(700);
        changeCam_imageView.animate().rotation(rotation).setDuration(700);
    }

    private void addPhoto(String photoPath) {
        File photo = new File(photoPath);
        LocalPhotoInfo photoInfo = new LocalPhotoInfo(photo, null);
        // photos and the adapter are appended in the same call so the saved list and the strip
        // keep the same order and length.
        photos.add(photoInfo);

        addPhotoItemToList(photoInfo);

        scrollPhotosToEnd();
    }

    private void savePhotoToFile(Bitmap photo) {
        try {
            // Each capture gets a new file with the photo_ prefix in the temporary files
            // directory. Any failure while creating or writing it shows an error and skips the
            // preview, so that photo is not offered for keeping.
            File file = FileSystem.getAndCreateNewPhotoFile("photo_", FileSystem.getAndCreateTmpFilesDir());
            BitmapHelper.saveToFile(photo, file);
            // The photo is not kept yet; it is added to photos only if the user keeps it in the
            // preview.
            showRetakePhotoDialog(file.getPath());
        } catch (Exception e) {
            alertDialogHelper.showError(e);
        }
    }

    private void showSubmitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.ConfirmTakenPhotos_Title)
                .setMessage(R.string.ConfirmTakenPhotos_Messagge)
                .setCancelable(false)
                .setPositiveButton(R.string.Keep, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Keep returns the photos as the result; Discard leaves without setting a
                        // result, so the caller gets no photos.
                        submit();
                        TakePhotoActivity.super.onBackPressed();
                    }
                }).setNegativeButton(R.string.Discard, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                TakePhotoActivity.super.onBackPressed();
            }
        }).show();
    }

    private void showRetakePhotoDialog(String photoPath) {
        PhotoPreviewFragment photoPreviewFragment =
                PhotoPreviewFragment_.builder().photoPath(photoPath).build();
        // The preview is placed in takeRetake_container under RETAKE_FRAGMENT so
        // removeRetakePhotoDialog can find it by tag.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.takeRetake_container, photoPreviewFragment, RETAKE_FRAGMENT).commit();
    }

    private void removeRetakePhotoDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PhotoPreviewFragment fragment = (PhotoPreviewFragment) fragmentManager.findFragmentByTag(RETAKE_FRAGMENT);
        // The lookup returns null when no preview is showing, and then nothing is removed.
        if(fragment != null){
            // retake photo dialog is visible
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    private void submit() {
        Intent intent = new Intent();
        // photos is passed whole as the extra, so the caller receives every kept photo in capture
        // order.
        intent.putExtra(RESULT_KEY_PHOTOS, photos);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addPhotoItemToList(LocalPhotoInfo photoInfo) {
        photoListViewAdapter.items.add(PhotoListViewAdapter.PhotoItem.create(photoInfo.file));
        // Without notifyDataSetChanged the strip would not show the new thumbnail.
        photoListViewAdapter.notifyDataSetChanged();
    }

    private void scrollPhotosToEnd() {
        // Selects the last position so the newest thumbnail is visible; with 4 items that is
        // position 3.
        photos_hListView.setSelection(photoListViewAdapter.getCount() - 1);
    }

    private PhotoPreviewFragment.IPhotoCallbacks photoCallbacks = new PhotoPreviewFragment.IPhotoCallbacks() {
        @Override
        public void keepPhoto(String photoPath) {
            addPhoto(photoPath);

            // Example: with maxPhotoCount 3, keeping the third photo brings the size to 3 and the
            // screen submits right away.
            if(photos.size() >= maxPhotoCount){
                submit();
            }

            showPhotosPreviewList();
            removeRetakePhotoDialog();
        }

        @Override
        public void retakePhoto() {
            // Retake only closes the preview; photos and the strip are left unchanged and the user
            // can shoot again.
            removeRetakePhotoDialog();
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getCallbacks(Class<T> clazz) {
        // Hands out photoCallbacks only for the IPhotoCallbacks type; any other requested type
        // gets null.
        if(clazz.equals(PhotoPreviewFragment.IPhotoCallbacks.class)){
            return Objects.castUnsafe(photoCallbacks);
        }
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @SuppressLint("MissingPermission")
    private void takePhoto() {
        // This check covers the shutter button and the hardware keys alike, since both go through
        // takePhoto.
        if(photos.size() >= maxPhotoCount){
            // maxPhotoCount is reached - don't do anything
            return;
        }
        takePhotoPresenter.takePhoto();
    }

}
