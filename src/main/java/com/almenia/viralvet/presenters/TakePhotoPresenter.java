/*
 * Runs a camera preview and photo capture for a view through the legacy android.hardware.Camera
 * API. onResume opens the camera for the saved facing, sets orientation and sizes and starts the
 * preview; onPause and surfaceDestroyed release it, so the camera field is null between those
 * points. setCameraDisplay must come before onResume so the surface holder exists, and
 * setCameraListeners needs setCameraDisplay first. A capture runs takePhoto, then an optional
 * autofocus, then takePicture, then the JPEG callback, then decode and rotation, then hand-off to
 * the view, then a preview restart. Two flags shared across these callbacks block overlapping
 * captures and keep a tapped focus for the next shot.
 */
package com.almenia.viralvet.presenters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnonia.support.presenters.PresenterBase;
import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.BitmapHelper;
import com.almenia.viralvet.utils.DeviceOrientationChecker;
import com.almenia.viralvet.views.CameraContainerView;
import com.almenia.viralvet.views.FocusView;

import java.util.ArrayList;
import java.util.List;

public class TakePhotoPresenter extends PresenterBase<ITakePhotoPresenterView> implements SurfaceHolder.Callback, DeviceOrientationChecker.DeviceOrientationCheckerCallbacks
        , CameraContainerView.TouchFocusCallback {

    /**
     * Bundle key for the saved facing constant, which is not a camera index.
     */
    private static final String Key_CurrentCameraId = "Key_CurrentCameraId";
    /**
     * Raw parameter key and values are used only by the pre-SDK-8 branch of
     * setupCameraOrientation.
     */
    private static final String CAMERA_PARAM_ORIENTATION = "orientation";
    private static final String CAMERA_PARAM_LANDSCAPE = "landscape";
    private static final String CAMERA_PARAM_PORTRAIT = "portrait";

    /**
     * Width bound for determineBestSize: 1920x1080 qualifies, 2560x1440 does not.
     */
    private final static int PREVIEW_SIZE_MAX_WIDTH = 1920;
    private final static int PICTURE_SIZE_MAX_WIDTH = 1920;

    private CameraContainerView cameraContainerView;
    private SurfaceHolder surfaceHolder;
    /**
     * Null after stopCamera and before startCamera; methods that dereference it without a check
     * must only run while it is open.
     */
    private Camera camera;
    /**
     * Holds a CameraInfo.CAMERA_FACING_* value, and findCameraId maps it to an index.
     */
    private int currentCameraFace;
    /**
     * Re-entry guard for capture, set in takePhoto_begin and cleared in takePhoto_end and onPause.
     */
    private boolean isPhotoProcessing;
    private DeviceOrientationChecker deviceOrientationChecker;
    /**
     * True after a successful tap focus, and it makes the next capture skip cancel and autofocus;
     * cleared after each capture and whenever the camera is released.
     */
    private boolean isTapToFocusEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view must already be attached here, since its context feeds the orientation checker.
        Context context = getView().getContext();
        deviceOrientationChecker = new DeviceOrientationChecker(context, this);
        if (savedInstanceState != null) {
            currentCameraFace = savedInstanceState.getInt(Key_CurrentCameraId);
        } else {
            // A fresh start defaults to the back camera.
            currentCameraFace = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(Key_CurrentCameraId, currentCameraFace);
    }

    @Override
    public void onResume() {
        super.onResume();

        startCamera();
        deviceOrientationChecker.register();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopCamera();

        // Reset here so a capture cut off by the release does not leave takePhoto blocked after
        // resume.
        isPhotoProcessing = false;

        deviceOrientationChecker.unregister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void orientationChanged(int orientation) {
        getView().orientationChanged(orientation);
    }

    @Override
    public void doTouchFocus(Rect tfocusRect) {
        try {
            List<Camera.Area> focusList = new ArrayList<>();
            Camera.Area focusArea = new Camera.Area(tfocusRect, 1000);
            focusList.add(focusArea);
            Camera.Parameters param = camera.getParameters();
            // Metering and focus areas are each set only when the device reports room for at least
            // one.
            if(param.getMaxNumMeteringAreas() > 0) {
                param.setMeteringAreas(focusList);
            }
            if(param.getMaxNumFocusAreas() > 0) {
                param.setFocusAreas(focusList);
            }

            camera.setParameters(param);
            // On success, tapAutoFocusCallback sets isTapToFocusEnabled and the next capture keeps
            // this focus.
            camera.autoFocus(tapAutoFocusCallback);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressWarnings("deprecation")
    public void setCameraDisplay(CameraContainerView cameraContainerView) {
        this.cameraContainerView = cameraContainerView;

        SurfaceView camSurfaceView = cameraContainerView.getSurfaceView();
        surfaceHolder = camSurfaceView.getHolder();

        // Registering makes surfaceCreated, surfaceChanged and surfaceDestroyed drive preview
        // attachment, focus mode and release.
        surfaceHolder.addCallback(this);
    }

    public void setCameraListeners(FocusView focusIndicator) {
        // cameraContainerView is only set by setCameraDisplay, so calling this first throws
        // NullPointerException.
        this.cameraContainerView.setTouchCallback(this);
        this.cameraContainerView.setFocusView(focusIndicator);
    }

    public void changeCamera() {
        switchCamera();
    }

    public void takePhoto() {
        takePhoto_begin();
    }

    public List<String> getSupportedFlashModes() {
        Camera.Parameters parameters = camera.getParameters();
        // The Camera API returns null here when the device has no flash modes.
        return parameters.getSupportedFlashModes();
    }

    /**
     * Cycles auto to off, off to on and on to auto, taking the other mode when the first is
     * unsupported: on with no auto support goes to off.
     */
    public void switchFlashMode() {
        Camera.Parameters parameters = camera.getParameters();
        String currentFlashMode = parameters.getFlashMode();
        ArrayList<String> supportedFlashModeList = (ArrayList<String>) getSupportedFlashModes();

        // No current mode leaves flash and label untouched, and modes other than on, off and auto
        // match no case below.
        if (currentFlashMode == null) {
            return;
        }

        switch (currentFlashMode) {
            case Camera.Parameters.FLASH_MODE_AUTO: {
                if (supportedFlashModeList.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    setFlashMode(camera, parameters, Camera.Parameters.FLASH_MODE_OFF);
                } else if (supportedFlashModeList.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    setFlashMode(camera, parameters, Camera.Parameters.FLASH_MODE_ON);
                }
                break;
            }
            case Camera.Parameters.FLASH_MODE_OFF: {
                if (supportedFlashModeList.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    setFlashMode(camera, parameters, Camera.Parameters.FLASH_MODE_ON);
                } else if (supportedFlashModeList.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    setFlashMode(camera, parameters, Camera.Parameters.FLASH_MODE_AUTO);
                }
                break;
            }
            case Camera.Parameters.FLASH_MODE_ON: {
                if (supportedFlashModeList.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    setFlashMode(camera, parameters, Camera.Parameters.FLASH_MODE_AUTO);
                } else if (supportedFlashModeList.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    setFlashMode(camera, parameters, Camera.Parameters.FLASH_MODE_OFF);
                }
                break;
            }
        }
    }

    /**
     * Applies the mode and maps it to a label; any mode other than on or auto shows Off.
     */
    public void setFlashMode(Camera camera, Camera.Parameters parameters, String flashMode) {

        // A null mode means the device reports no flash, so only the label changes and the camera
        // is not touched.
        if (flashMode == null) {
            getView().setFlashButtonText(R.string.Off);
            return;
        }

        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);

        int flag = R.string.Off;
        if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
            flag = R.string.On;
        } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
            flag = R.string.Off;
        } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
            flag = R.string.Auto;
        }
        getView().setFlashButtonText(flag);
    }

    /**
     * Returns the first index whose facing matches, or -1: a device with only a front camera asked
     * for back gives -1.
     */
    private int findCameraId(int cameraFace) {
        int cameraCount = Camera.getNumberOfCameras();
        int result = -1;
        Camera.CameraInfo camInfo = new Camera.CameraInfo();

        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == cameraFace) {
                result = i;
                break;
            }
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private void setupCameraOrientation() {
        Camera.Parameters parameters = camera.getParameters();

        if (Build.VERSION.SDK_INT < 8) {
            if (isPortrait()) {
                parameters.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_PORTRAIT);
            } else {
                parameters.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_LANDSCAPE);
            }
        } else {
            Context context = getView().getContext();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Phones always use 90 degrees. Tablets map display rotation 0→90, 90→0, 180→270
            // and 270→180.
            int degrees = 90;
            // Screen size LARGE or bigger counts as a tablet here.
            if (isTablet(context)) {
                switch (display.getRotation()) {
                    case Surface.ROTATION_0: // This is display orientation
                        degrees = 90;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 270;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 180;
                        break;
                    default:
                        break;
                }
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(degrees);
        }
    }

    /**
     * Flips the facing and reopens the camera, then re-applies the current flash mode so the
     * button label matches the new device.
     */
    private void switchCamera() {
        if (currentCameraFace == Camera.CameraInfo.CAMERA_FACING_BACK) {
            currentCameraFace = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            currentCameraFace = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        // If the other facing does not exist, startCamera falls back to Camera.open(), but
        // currentCameraFace stays flipped.
        startCamera();
        if (camera != null && camera.getParameters() != null) {
            setFlashMode(camera, camera.getParameters(), camera.getParameters().getFlashMode());
        }
    }

    private void startCamera() {
        // The previous device is released first, because opening a camera that is still held
        // fails.
        stopCamera();
        int cameraId = findCameraId(currentCameraFace);

        try {
            if (cameraId > -1) {
                // Camera.open() with no id opens the first back-facing camera; if none exists, the
                // failure that follows lands in the catch below.
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }
            setupCameraOrientation();
            camera.setPreviewDisplay(surfaceHolder);
            // Sizes are set before startPreview, because the preview size cannot change while a
            // preview is running.
            setCameraParam();
            camera.startPreview();
        } catch (Exception e) {
            // Any failure in open, orientation, display or parameters releases the camera and
            // reports a fatal error.
            stopCamera();
            getView().cameraError(e.getMessage(), true);
        }
    }

    private void setCameraParam() {
        Camera.Parameters parameters = camera.getParameters();

        // A null current value means the device lacks that feature, so it is left unset.
        if (parameters.getColorEffect() != null) {
            parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
        }

        if (parameters.getAntibanding() != null) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }

        if (parameters.getWhiteBalance() != null) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        // Preview and picture sizes are chosen separately under the same width bound, so they may
        // differ.
        Camera.Size previewSize = determineBestPreviewSize(parameters);
        Camera.Size pictureSize = determineBestPictureSize(parameters);

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        // Only the preview size shapes the on-screen container.
        changeAspect(previewSize.width, previewSize.height);

        camera.setParameters(parameters);
    }

    /**
     * Runs on every surfaceChanged; the null check covers a surface change while the camera is
     * closed.
     */
    private void setupAutoFocus() {
        if (camera != null) {
            if (isAutoFocusSupported()) {
                setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
    }

    private boolean isAutoFocusSupported() {
        return isFocusModeSupported(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    @SuppressWarnings("deprecation")
    private boolean isFocusModeSupported(String focusMode) {
        boolean result = false;
        Camera.Parameters parameters = camera.getParameters();

        List<String> supportedFocusModes = parameters.getSupportedFocusModes();

        // A null list from the device counts as unsupported.
        if (supportedFocusModes != null && supportedFocusModes.contains(focusMode)) {
            result = true;
        }
        return result;
    }

    private void setFocusMode(String focusMode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(focusMode);
        camera.setParameters(parameters);
    }

    /**
     * Does nothing when the camera is already null, so onPause followed by surfaceDestroyed is
     * harmless.
     */
    private void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            // A tapped focus belongs to the released device, so it is dropped with it.
            isTapToFocusEnabled = false;
        }
    }

    /**
     * data is the JPEG buffer from pictureCallback, which is turned upright by sensor facing first
     * and then by device orientation.
     */
    private Bitmap getPhoto(byte[] data) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == currentCameraFace) {
                // A front capture is rotated 270 and then mirrored horizontally by preScale(-1,
                // 1), so it matches the mirrored preview; a back capture is rotated 90.
                bitmap = BitmapHelper.rotateBitmap(bitmap, 270f);
                Matrix matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            } else {
                bitmap = BitmapHelper.rotateBitmap(bitmap, 90f);
            }

        } catch (Exception e) {
            // A decode or rotate failure is reported as non-fatal, and the orientation step below
            // still runs on whatever bitmap is held.
            getView().cameraError(e.getMessage(), false);
        }

        // Orientation -1 subtracts 90 and 1 adds 90, and any other value adds nothing: a back
        // capture with orientation 1 turns 180 in total.
        if (deviceOrientationChecker.getCurrentOrientation() == -1) {
            bitmap = BitmapHelper.rotateBitmap(bitmap, -90f);
        } else if (deviceOrientationChecker.getCurrentOrientation() == 1) {
            bitmap = BitmapHelper.rotateBitmap(bitmap, 90f);
        }

        return bitmap;
    }

    private void changeAspect(int w, int h) {
        // Height over width, for example 1920x1080 gives 0.5625; nothing is sent until
        // setCameraDisplay has supplied the container.
        float aspect = (float) h / w;
        if (cameraContainerView != null) {
            cameraContainerView.setCameraAspect(aspect);
        }
    }

    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isPortrait() {
        Configuration config = getView().getContext().getResources()
                .getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                stopCamera();
                getView().cameraError(e.getMessage(), true);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        setupAutoFocus();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    private Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> list = parameters.getSupportedPreviewSizes();
        return determineBestSize(list, PREVIEW_SIZE_MAX_WIDTH);
    }

    private Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
        List<Camera.Size> list = parameters.getSupportedPictureSizes();
        return determineBestSize(list, PICTURE_SIZE_MAX_WIDTH);
    }

    // Picks the widest 16:9 size not wider than the threshold, else the first listed size
    protected Camera.Size determineBestSize(List<Camera.Size> sizes, int widthThreshold) {
        // An empty list skips the loop and throws at sizes.get(0), which startCamera reports as a
        // fatal error.
        Camera.Size bestSize = null;
        for (Camera.Size currentSize : sizes) {
            // Ratio test by truncating division: 1920/16 = 120 equals 1080/9 = 120, and 1280x720
            // gives 80 and 80, but 1440x1080 gives 90 and 120 and fails.
            boolean isDesiredRatio = (currentSize.width / 16) == (currentSize.height / 9);
            // Strict greater-than keeps the earlier size on equal widths.
            boolean isBetterSize = (bestSize == null || currentSize.width > bestSize.width);
            boolean isInBounds = currentSize.width <= widthThreshold;
            if (isDesiredRatio && isInBounds && isBetterSize) {
                bestSize = currentSize;
            }
        }

        if (bestSize == null) {
            return sizes.get(0);
        }

        return bestSize;
    }

    /**
     * Used only by doTouchFocus, unlike autoFocusCallback, which captures.
     */
    private Camera.AutoFocusCallback tapAutoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            // On success the tapped focus is kept for the next capture. A failed focus leaves it
            // as it was.
            if (focused) {
                isTapToFocusEnabled = true;
            }
        }
    };

    /**
     * Passed as takePicture's third, JPEG, callback, so data is compressed image bytes.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            takePhoto_end(data);
        }
    };

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera focusedCamera) {
            // Captures whether or not focus succeeded, so a failed focus still takes the photo.
            takePhotoInternal();
        }
    };

    private void takePhotoInternal() {
        // Passes no shutter or raw callbacks; only the JPEG result is handled.
        camera.takePicture(null, null, pictureCallback);
    }

    private void autoFocusInternal() {
        camera.autoFocus(autoFocusCallback);
    }

    private void takePhoto_begin() {
        // A second tap during a capture is ignored until takePhoto_end or onPause clears the flag.
        if (isPhotoProcessing) {
            return;
        }

        isPhotoProcessing = true;

        getView().setIsPhotoTaking(true);

        // Any running autofocus is cancelled before a new focus starts.
        if (isTapToFocusEnabled == false) {
            camera.cancelAutoFocus();
        }
        // Autofocus runs only if supported and no tapped focus is held; otherwise capture is
        // immediate, keeping the tapped focus.
        if (isAutoFocusSupported() && isTapToFocusEnabled == false) {
            autoFocusInternal();
        } else {
            takePhotoInternal();
        }
    }

    private void takePhoto_end(byte[] data) {
        ITakePhotoPresenterView view = getView();
        Bitmap bitmap = getPhoto(data);
        view.photoTaken(bitmap);

        // Both flags are cleared after the view has received the bitmap, so the next capture
        // focuses again from scratch.
        isPhotoProcessing = false;
        isTapToFocusEnabled = false;
        view.setIsPhotoTaking(false);
        // takePicture stops the preview, so it is restarted here; the camera must still be open at
        // this point.
        camera.startPreview();
    }

}
