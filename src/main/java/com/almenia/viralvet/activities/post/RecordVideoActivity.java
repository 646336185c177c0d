/*
 * Records a short video with the Android Camera API, lets the user replay it, and returns it to
 * the caller. The clip is either edited in TrimVideoActivity or center-cropped to a square by
 * FFmpeg. Each resume checks permissions, opens the camera and, when a take exists, builds an
 * ExoPlayer for it; each pause stops any recording and frees the camera and player.
 * currentCameraState decides whether the shutter starts or stops a MediaRecorder, and
 * currentVideoFile being non-null means a take exists. A recording runs prepareVideoRecorder, then
 * startRecording, then stopRecording or the max-duration listener, then prepareAfterRecording,
 * which reads the duration and builds the player; the finish menu then picks the trim activity or
 * processVideoTrimming.
 */
package com.almenia.viralvet.activities.post;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseActivity;
import com.almenia.viralvet.data.entities.LocalVideoInfo;
import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.DeviceOrientationChecker;
import com.almenia.viralvet.utils.Objects;
import com.almenia.viralvet.utils.ProgressDialogHelper;
import com.almenia.viralvet.utils.SquareTransformer;
import com.almenia.viralvet.utils.VideoHelper;
import com.almenia.viralvet.views.CameraContainerView;
import com.almenia.viralvet.views.FocusView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

@EActivity(R.layout.activity_record_video)
public class RecordVideoActivity extends BaseActivity {
    /**
     * Upper bound in pixels used by determineBestSize; preview sizes wider than this are skipped.
     */
    private static final int PREVIEW_SIZE_MAX_WIDTH = 1920; //max width of the camera preview size
    /**
     * One limit in milliseconds used in four places: the MediaRecorder max duration, the
     * CountDownTimer length and progress scale, the timeline width scale for the position
     * indicator, and the cutoff for the FFmpeg clip length.
     */
    private static final int MAX_VIDEO_DURATION = 15000; //15 sec
    /**
     * Request code linking startTrimVideoActivity to trimVideo_onActivityResult.
     */
    private static final int REQUEST_CODE_TRIM_VIDEO = 222;
    /**
     * Result code sent when the trim activity supplied the video; RESULT_OK is used instead when
     * the FFmpeg crop in this activity produced it.
     */
    public static final int RESULT_VIDEO_TRIMMED = 100500;

    /**
     * Values of currentCameraState; the shutter click handler and checkShutterState switch on
     * them.
     */
    private static final int STATE_CAMERA_IDLE = 0;
    private static final int STATE_CAMERA_RECORDING = 1;

    /**
     * Bundle key for the returned LocalVideoInfo, used with both RESULT_OK and
     * RESULT_VIDEO_TRIMMED.
     */
    public static final String RESULT_KEY_RECORDED_VIDEO = "RESULT_KEY_RECORDED_VIDEO";

    @Bean protected AlertDialogHelper alertDialogHelper;
    @Bean protected ProgressDialogHelper progressDialogHelper;

    @ViewById(R.id.toolbar) protected Toolbar toolbar;
    @ViewById(R.id.videoContainer_view) protected View videoContainer_view;

    @ViewById(R.id.cameraContainerView) protected CameraContainerView cameraContainerView;
    @ViewById(R.id.focusView) protected FocusView focusView;
    @ViewById(R.id.recordVideo_imageButton) protected ImageButton recordVideo_imageButton;
    @ViewById(R.id.recordContainer_view) protected View recordContainer_view;
    @ViewById(R.id.flashOnOff_button) protected View flashOnOff_button;
    @ViewById(R.id.flashOnOff_textView) protected TextView flashOnOff_textView;
    @ViewById(R.id.changeCam_button) protected View changeCam_button;
    @ViewById(R.id.changeCam_imageView) protected ImageView changeCam_imageView;

    @ViewById(R.id.playContainer_view) protected View playContainer_view;
    @ViewById(R.id.videoTimeline_view) protected View videoTimeline_view;
    @ViewById(R.id.timeline_progressBar) protected ProgressBar timeline_progressBar;

    @ViewById(R.id.simpleExoPlayerView) protected PlayerView simpleExoPlayerView;
    @ViewById(R.id.play_imageView) protected ImageView play_imageView;
    @ViewById(R.id.videoPositionIndicator_view) protected View videoPositionIndicator_view;

    /**
     * The current take; null means no take exists. prepareVideoRecorder points it at a new file,
     * and deleteVideoFile removes the file and clears it.
     */
    @Extra protected File currentVideoFile;
    /**
     * Output of the FFmpeg crop, set by processVideoTrimming and read by setResultOk.
     */
    @Extra protected File trimmedVideoFile;
    /**
     * Facing passed to findCameraId; switchCamera toggles it between back and front.
     */
    @Extra protected int currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Only startRecording sets it to recording; prepareAfterRecording and the failure branch of
     * stopRecording set it back to idle. onPause and the finish menu read it to stop an active
     * recording first.
     */
    protected int currentCameraState = STATE_CAMERA_IDLE; // 0 - idle, 1 - recording
    /**
     * Last player state reported to eventListener. playVideo, pauseVideo and both touch handlers
     * act only while it is STATE_READY.
     */
    protected int videoPlaybackState = SimpleExoPlayer.STATE_IDLE;
    /**
     * prepareAfterRecording reads this from the file, and the indicator timing uses it.
     * processVideoTrimming then overwrites it with the clipped length, in whole seconds times
     * 1000, before setResultOk puts it into the result.
     */
    protected long originalVideoDuration; //ms
    /**
     * Display rotation from setupCameraOrientation; prepareVideoRecorder reuses it as the
     * orientation hint for the back camera.
     */
    protected int cameraOrientation;

    private Camera camera;
    private FFmpeg ffmpeg;
    /**
     * Set by prepareVideoRecorder and cleared by releaseMediaRecorder, which also relocks the
     * camera.
     */
    private MediaRecorder mediaRecorder;
    private DeviceOrientationChecker deviceOrientationChecker;
    /**
     * Shared by every indicator animation, so indicator position changes at a constant rate with
     * playback time.
     */
    private final LinearInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * Kept so pauseIndicatorAnimation can cancel the animation that is running.
     */
    private ViewPropertyAnimator videoPositionAnimator;
    private SimpleExoPlayer simpleExoPlayer;

    /**
     * Set once the activity state is saved, so onDestroy keeps the take file instead of deleting
     * it.
     */
    private boolean isInstanceState;

    /**
     * Rotates the flash and switch-camera controls with the device. The values -1, 0 and 1 map to
     * 90, 0 and -90 degrees; any other value leaves the controls as they are.
     */
    private final DeviceOrientationChecker.DeviceOrientationCheckerCallbacks orientationChangeCallback = new DeviceOrientationChecker.DeviceOrientationCheckerCallbacks() {
        @Override
        public void orientationChanged(int orientation) {
            if (orientation == -1) {
                rotateAnimation(90);
            } else if (orientation == 0) {
                rotateAnimation(0);
            } else if (orientation == 1) {
                rotateAnimation(-90);
            }
        }
    };

    /**
     * startCamera also sets this holder during onResume, so this callback attaches the preview
     * again once the surface exists. On failure it releases the camera and shows an error dialog
     * whose button closes the activity.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (Exception e) {
                    stopCamera();
                    showVideoError(e);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) { }
    };

    /**
     * Receives the tapped rectangle from CameraContainerView and makes it a single area with
     * weight 1000. That area is used for metering and focus only where the device reports support,
     * and autofocus starts afterwards. Any failure, including a null camera, is only reported to
     * Crashlytics.
     */
    private final CameraContainerView.TouchFocusCallback touchFocusCallback = new CameraContainerView.TouchFocusCallback() {
        @Override
        public void doTouchFocus(final Rect tFocusRect) {
            try {
                final List<Camera.Area> focusList = new ArrayList<>();
                Camera.Area focusArea = new Camera.Area(tFocusRect, 1000);
                focusList.add(focusArea);

                Camera.Parameters para = camera.getParameters();

                if (para.getMaxNumMeteringAreas() > 0){
                    para.setMeteringAreas(focusList);
                }

                if (para.getMaxNumFocusAreas() > 0) {
                    para.setFocusAreas(focusList);
                }

                camera.setParameters(para);
                camera.autoFocus(tapAutoFocusCallback);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    };

    /**
     * After a successful tap focus, cancels autofocus on the activity's camera field, not on the
     * callback argument; a failed focus is left alone.
     */
    private final Camera.AutoFocusCallback tapAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                RecordVideoActivity.this.camera.cancelAutoFocus();
            }
        }
    };

    /**
     * When the recorder reaches MAX_VIDEO_DURATION it stops recording on its own.
     * prepareAfterRecording is therefore called directly, without stopRecording.
     */
    private final MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                prepareAfterRecording();
            }
        }
    };

    private final Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {}

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

        @Override
        public void onLoadingChanged(boolean isLoading) {}

        // Stores every state in videoPlaybackState. On STATE_ENDED the player rewinds to 0 and
        // pauses, the indicator returns to the left edge, and the play button fades back in, so
        // the next tap plays from the start.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            videoPlaybackState = playbackState;

            if (playbackState == SimpleExoPlayer.STATE_READY) {
                play_imageView.setVisibility(View.VISIBLE);
            } else if (playbackState == SimpleExoPlayer.STATE_ENDED) {
                simpleExoPlayer.seekTo(0);
                simpleExoPlayer.setPlayWhenReady(false);
                videoPositionIndicator_view.setTranslationX(0);

                play_imageView.setVisibility(View.VISIBLE);
                play_imageView.animate().alpha(1f).scaleX(1f).scaleY(1f)
                        .setDuration(400).start();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            FirebaseCrashlytics.getInstance().recordException(error);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {}
    };

    private final AnalyticsListener videoRendererEventListener = new AnalyticsListener() {
        @Override
        public void onVideoEnabled(EventTime eventTime, DecoderCounters counters) { }

        @Override
        public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) { }

        @Override
        public void onVideoInputFormatChanged(EventTime eventTime, Format format) { }

        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int count, long elapsedMs) { }

        // Sets the resize mode from the decoded frame size: a frame taller than it is wide fixes
        // the width, and any other frame fixes the height.
        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // compensate the aspect ratio
            if (height > width) { // portrait
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            } else { // landscape
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
            }
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) { }

        @Override
        public void onVideoDisabled(EventTime eventTime, DecoderCounters counters) { }
    };

    /**
     * End action of the fade-out in playVideo; it hides the button only after the 400 ms animation
     * ends.
     */
    private final Runnable playAnimationEnd = new Runnable() {
        @Override
        public void run() {
            play_imageView.setVisibility(View.GONE);
        }
    };

    /**
     * Fills timeline_progressBar with elapsed recording time, asking for a tick every millisecond.
     * For example, 9000 ms left gives progress 15000 - 9000 = 6000.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(MAX_VIDEO_DURATION, 1) {
        @Override
        public void onTick(long millisUntilFinished) {
            timeline_progressBar.setProgress((int)(MAX_VIDEO_DURATION - millisUntilFinished));
        }

        @Override
        public void onFinish() { }
    };

    /**
     * Handles the FFmpeg crop started by processVideoTrimming. onStart shows the progress dialog.
     * onSuccess hands off to setResultOk, which finishes the activity when a content URI is found,
     * and onDestroy then dismisses the dialog. onFailure logs the message and shows an error, and
     * the activity stays open.
     */
    private final ExecuteBinaryResponseHandler ffmpegExecuteResponseHandler = new ExecuteBinaryResponseHandler() {
        @Override
        public void onFailure(String message) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));

            progressDialogHelper.dismissDialog();
            alertDialogHelper.showError(R.string.Cropping_failed);
        }

        @Override
        public void onSuccess(String message) {
            setResultOk();
        }

        @Override
        public void onStart() {
            progressDialogHelper.showProgressDialog(R.string.Processing, R.string.Trimming_video_please_wait, false);
        }

        @Override
        public void onFinish() { }

        @Override
        public void onProgress(String message) { }
    };

    /**
     * Runs after view injection: it squares the video container, loads FFmpeg, and wires the
     * preview surface and tap-to-focus. A currentVideoFile passed as an extra opens in playback
     * mode if the file still exists. If the file is missing, the reference is dropped, so the
     * shutter starts a new take without asking to redo.
     */
    @AfterViews
    protected void initViews() {
        setSupportActionBar(toolbar);
        SquareTransformer.transformToSquareView(this, videoContainer_view);
        setupFFmpeg();

        cameraContainerView.getSurfaceView().getHolder().addCallback(surfaceCallback);
        cameraContainerView.setFocusView(focusView);
        cameraContainerView.setTouchCallback(touchFocusCallback);

        if (currentVideoFile != null) {
            if(currentVideoFile.exists()) {
                prepareAfterRecording();
            } else {
                currentVideoFile = null;
            }
        }
    }

    /**
     * The checker is created here because onResume registers it and onPause unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceOrientationChecker = new DeviceOrientationChecker(this, orientationChangeCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isInstanceState = true;
    }

    /**
     * Permissions are checked on every resume because onPause releases the camera and player, and
     * only checkPermissions recreates them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPermissions();
        deviceOrientationChecker.register();
    }

    /**
     * An active recording is stopped before the camera is released, so the take is finalized and
     * prepareAfterRecording runs. The player it builds is released a few lines later along with
     * the camera and the orientation listener.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (currentCameraState == STATE_CAMERA_RECORDING) {
            stopRecording();
        }
        pauseVideo();
        stopCamera();
        releaseExoPlayer();

        deviceOrientationChecker.unregister();
    }

    /**
     * The take is deleted unless onSaveInstanceState ran. trimmedVideoFile is a separate file and
     * is not touched here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        alertDialogHelper.dismissDialog();
        progressDialogHelper.dismissDialog();

        if (!isInstanceState) { //keep the video if the activity state was saved
            deleteVideoFile();
        }
    }

    //onActivityResult
    @OnActivityResult(REQUEST_CODE_TRIM_VIDEO)
    protected void trimVideo_onActivityResult(int resultCode, Intent data) {
        // On success, forwards the trim activity's LocalVideoInfo under RESULT_KEY_RECORDED_VIDEO
        // with RESULT_VIDEO_TRIMMED. Any other result still finishes this activity and keeps the
        // result set earlier, which defaults to RESULT_CANCELED.
        if (resultCode == RESULT_OK) {
            LocalVideoInfo localVideoInfo = (LocalVideoInfo) Objects.castUnsafe(data.getSerializableExtra("KEY_RESULT_TRIMMED_VIDEO"));
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(RESULT_KEY_RECORDED_VIDEO, localVideoInfo);
            resultIntent.putExtras(bundle);
            setResult(RESULT_VIDEO_TRIMMED, resultIntent);
        }
        finish();
    }

    //Click listeners
    @Click(R.id.flashOnOff_button)
    protected void flashOnOff_button_click() {
        switchFlashMode();
    }

    /**
     * The shutter button depends on state. When idle with an existing take, it asks before
     * discarding the take. When idle without one, it prepares a recorder and starts it. While
     * recording, it stops.
     */
    @Click(R.id.recordVideo_imageButton)
    protected void recordVideo_imageButton_click() {
        switch (currentCameraState) {
            case STATE_CAMERA_IDLE:
                if (currentVideoFile != null) {
                    showRedoRecordingAlert();
                } else {
                    deleteVideoFile();
                    if (prepareVideoRecorder()) {
                        startRecording();
                    } else {
                        // prepareVideoRecorder has already cleared currentVideoFile, so this call
                        // reaches resetVideoRecordingState and restores the idle record screen.
                        prepareAfterRecording();
                    }
                }
                break;
            case STATE_CAMERA_RECORDING:
                stopRecording();
                break;
        }
    }

    @Click(R.id.changeCam_button)
    protected void changeCam_button_click() {
        switchCamera();
    }

    /**
     * This button only starts playback from the ready, paused state; pausing happens by touching
     * the video.
     */
    @Click(R.id.play_imageView)
    protected void play_imageView_click() {
        if (simpleExoPlayer == null) {
            return;
        }

        if (videoPlaybackState == SimpleExoPlayer.STATE_READY && !simpleExoPlayer.getPlayWhenReady()) {
            playVideo();
        }
    }

    /**
     * Toggles playback when the finger lifts, only once the player is ready; other touch actions
     * are ignored.
     */
    @Touch(R.id.videoView)
    protected void videoView_touch(MotionEvent event) {
        if (videoPlaybackState == SimpleExoPlayer.STATE_READY && simpleExoPlayer != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (!simpleExoPlayer.getPlayWhenReady()) {
                playVideo();
            } else {
                pauseVideo();
            }
        }
    }

    //Menu item click listeners
    @OptionsItem(R.id.finish_menuItem)
    protected void finish_menuItem_click() {
        // With no take the activity is cancelled. Otherwise any recording is stopped and playback
        // paused before asking how to finish.
        if (currentCameraState == STATE_CAMERA_RECORDING) {
            stopRecording();
        }
        pauseVideo();

        if (currentVideoFile == null) {
            setResultCanceled();
        } else {
            showFinalizeAlert();
        }
    }


    //**********************************

    private void showFinalizeAlert() {
        // The first listener opens the trim activity, and the second runs the FFmpeg center crop
        // in this activity.
        alertDialogHelper.showMessage(R.string.Finalize_Video,
                R.string.If_your_video_is_good_to_go_you_can_add_it_straight_to_your_post,
                R.string.Edit,
                R.string.Add_to_Post,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startTrimVideoActivity();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        processVideoTrimming();
                    }
                }
        );
    }

    /**
     * Moves the indicator linearly from its current x to the timeline point for the full video,
     * over only the remaining share of originalVideoDuration. Example: a 10000 ms video on a 600
     * px timeline gives endPosX 400; paused at x 100, the duration is 10000 - 100*10000/400 = 7500
     * ms. It returns false when endPosX is 0 or less, such as before the duration is read, and
     * playVideo then does nothing.
     */
    private boolean startIndicatorAnimation() {
        int startPosX = (int)videoPositionIndicator_view.getX();
        int endPosX = (int)((originalVideoDuration * videoTimeline_view.getWidth()) / MAX_VIDEO_DURATION);
        if (endPosX <= 0) {
            return false;
        }

        long duration = originalVideoDuration - (startPosX * originalVideoDuration / endPosX);
        videoPositionAnimator = videoPositionIndicator_view.animate().setInterpolator(linearInterpolator).translationX(endPosX).setDuration(duration);
        videoPositionAnimator.start();
        return true;
    }

    /**
     * Cancelling leaves the indicator where it is, so the next startIndicatorAnimation resumes
     * from that x with a shorter duration.
     */
    private void pauseIndicatorAnimation() {
        if (videoPositionAnimator != null) {
            videoPositionAnimator.cancel();
        }
    }

    private void startTrimVideoActivity() {
        // Passes the take and its content URI to the trim activity; the result comes back through
        // trimVideo_onActivityResult.
        Uri fullVideoUri = VideoHelper.getVideoContentUri(this, currentVideoFile);
        LocalVideoInfo localVideoInfo = new LocalVideoInfo(currentVideoFile, fullVideoUri.toString());

        TrimVideoActivity_.intent(this)
                .isFromRecordVideo(true)
                .localVideoInfo(localVideoInfo)
                .startForResult(REQUEST_CODE_TRIM_VIDEO);

        overridePendingTransition(4);
    }

    //Trim Video crop via ffmpeg
    private void setupFFmpeg() {
        // Gets the FFmpeg instance. On an unsupported device the error is logged and shown in a
        // dialog whose button closes the activity.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        if (!ffmpeg.isSupported()) {
            Exception exc = new Exception(getString(R.string.cant_load_ffmpeg_binary_device_unsupported));
            FirebaseCrashlytics.getInstance().recordException(exc);
            showVideoError(exc);
        }
    }

    private void execFFmpegCommand(String[] command) {
        ffmpeg.execute(command, ffmpegExecuteResponseHandler);
    }

    @SneakyThrows
    private void processVideoTrimming() {
        try {
            trimmedVideoFile = FileSystem.getAndCreateNewVideoFile("trimmed_video_", FileSystem.getAndCreateTmpFilesDir());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            showVideoError(e);
            return;
        }
        if (trimmedVideoFile == null) {
            return;
        }
        String filePrefix = trimmedVideoFile.getPath();

        Uri originalVideoUri = VideoHelper.getVideoContentUri(this, currentVideoFile);
        if (originalVideoUri == null) {
            return;
        }

        ContentResolver contentResolver = getContentResolver();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Prefers the file path that the media store records for the URI. If there is none,
        // metadata is read through the URI and FFmpeg gets the take's own path.
        String realVideoPath = VideoHelper.getVideoInfo(contentResolver, originalVideoUri.toString(), MediaStore.Video.Media.DATA);
        if (realVideoPath != null) {
            retriever.setDataSource(realVideoPath);
        } else {
            realVideoPath = currentVideoFile.getPath();
            retriever.setDataSource(this, originalVideoUri);
        }
        // Keys 0 and 1 hold width and height; a missing key reads as 0.
        SparseIntArray width_height = VideoHelper.getVideoSize(retriever);
        int width = width_height.get(0, 0);
        int height = width_height.get(1, 0);
        retriever.release();

        //get the central square
        int cropOffsetX = 0;
        int cropOffsetY = 0;
        // Crops the longer side around the center. Example: 1920x1080 gives cropOffsetX
        // (1920-1080)/2 = 420 and width 1080, and 1080x1920 gives cropOffsetY 420 with width
        // staying 1080. Only width is passed on, as the side of the square.
        if (width > height) {
            cropOffsetX = (width - height) / 2;
            width = height;
        } else {
            cropOffsetY = (height - width) / 2;
        }

        //limit the video duration
        int calculatedVideoMaxDuration = originalVideoDuration > MAX_VIDEO_DURATION
                ? 15
                : (int) Math.ceil(originalVideoDuration / 1000.0);
        int startTime = 0;
        int endTime = startTime + calculatedVideoMaxDuration;
        // Holds the clip length rounded up to whole seconds. A 9200 ms take gives
        // calculatedVideoMaxDuration 10 and 10000 here; anything over 15000 ms gives 15 and 15000.
        // setResultOk reports this value.
        originalVideoDuration = calculatedVideoMaxDuration * 1000;

        String[] complexCommand = VideoHelper.createFFmpegCommand(realVideoPath, filePrefix, startTime, endTime, width, cropOffsetY, cropOffsetX, true);
        execFFmpegCommand(complexCommand);
    }

    /**
     * Returns the cropped file, its content URI and the clipped duration with RESULT_OK. If no
     * content URI is found, it returns without finishing and the activity stays open.
     */
    private void setResultOk() {
        Uri croppedVideoUri = VideoHelper.getVideoContentUri(getApplicationContext(), trimmedVideoFile);
        if (croppedVideoUri == null) {
            return;
        }

        LocalVideoInfo localVideoInfo = new LocalVideoInfo(trimmedVideoFile, croppedVideoUri.toString(), originalVideoDuration);
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(RESULT_KEY_RECORDED_VIDEO, localVideoInfo);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void setResultCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    //Camera Utils

    private void checkPermissions() {
        // All three permissions must already be granted, because none is requested here. If one is
        // missing, a dialog that can't be cancelled leads to setResultCanceled. When all are
        // granted, the camera opens and, if a take exists, the player is rebuilt.
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (writeStorage == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED && audio == PackageManager.PERMISSION_GRANTED) {
            startCamera();
            initExoPlayer();
        } else {
            alertDialogHelper.showErrorNotCancelable(R.string.Permissions_were_not_granted, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    setResultCanceled();
                }
            });
        }
    }

    /**
     * Builds a player for currentVideoFile and does nothing when there is no take. Any previous
     * player is released first, so only one instance is held. The view starts in fixed-width mode
     * until onVideoSizeChanged picks the mode from the real frame size. The built-in controller is
     * turned off because the play button and video touches drive playback.
     */
    private void initExoPlayer() {
        if (currentVideoFile == null) return;
        releaseExoPlayer();

        //Create a default TrackSelector
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        simpleExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

        final String userAgentName = Util.getUserAgent(this, getString(R.string.ViralVet));
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgentName);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Uri videoUri = VideoHelper.getVideoContentUri(this, currentVideoFile);
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));

        simpleExoPlayer.addListener(eventListener);
        simpleExoPlayer.addAnalyticsListener(videoRendererEventListener);

        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setPlayer(simpleExoPlayer);
        simpleExoPlayer.prepare(videoSource);
    }

    /**
     * The field is cleared after release, so the null checks in the playback methods skip a
     * released player.
     */
    private void releaseExoPlayer() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
    }

    private void showRedoRecordingAlert() {
        // Record Again discards the take through resetVideoRecordingState; Back only closes the
        // dialog.
        alertDialogHelper.showMessage(R.string.Redo_Recording,
                R.string.Are_you_sure_you_want_to_redo_the_recording,
                R.string.Record_Again,
                R.string.Back,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetVideoRecordingState();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Returns the screen to an empty record state. It frees the player, deletes the take so
     * currentVideoFile becomes null, shows the recording controls, rewinds the indicator, and
     * clears the duration.
     */
    private void resetVideoRecordingState() {
        pauseVideo();
        releaseExoPlayer();

        deleteVideoFile();

        playContainer_view.setVisibility(View.GONE);
        recordContainer_view.setVisibility(View.VISIBLE);
        videoPositionIndicator_view.setVisibility(View.GONE);
        videoPositionIndicator_view.setTranslationX(0);

        timeline_progressBar.post(new Runnable() {
            @Override
            public void run() {
                timeline_progressBar.setProgress(0);
            }
        });

        originalVideoDuration = 0;
        videoPositionAnimator = null;
    }

    /**
     * Playback starts only if the indicator animation could start, so the button, indicator and
     * player change together. The button fades and grows for 400 ms, then playAnimationEnd hides
     * it.
     */
    private void playVideo() {
        if (videoPlaybackState != SimpleExoPlayer.STATE_READY || simpleExoPlayer == null) {
            return;
        }

        if (startIndicatorAnimation()) {
            play_imageView.animate().alpha(0f).scaleX(1.5f).scaleY(1.5f)
                    .setDuration(400).withEndAction(playAnimationEnd).start();
            simpleExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Does nothing unless the player is ready; it restores the play button and freezes the
     * indicator before pausing.
     */
    private void pauseVideo() {
        if (videoPlaybackState != SimpleExoPlayer.STATE_READY || simpleExoPlayer == null) {
            return;
        }

        play_imageView.setVisibility(View.VISIBLE);
        play_imageView.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(400).start();
        pauseIndicatorAnimation();
        simpleExoPlayer.setPlayWhenReady(false);
    }

    //Video Recording

    private void startRecording() {
        // Requires prepareVideoRecorder to have returned true. Flash and camera switching are
        // disabled while recording, because they change the parameters of the camera the recorder
        // holds or reopen it.
        currentCameraState = STATE_CAMERA_RECORDING;
        playContainer_view.setVisibility(View.GONE);
        recordContainer_view.setVisibility(View.VISIBLE);
        changeViewEnabled(flashOnOff_button, false);
        changeViewEnabled(changeCam_button, false);
        checkShutterState();

        // The timer starts right after the recorder, so the progress bar follows recording time.
        mediaRecorder.start();
        countDownTimer.start();
    }

    /**
     * MediaRecorder.stop throws when no valid data was recorded. In that case the take is
     * discarded, the recorder freed, and the controls restored, and the screen stays in record
     * mode. Otherwise prepareAfterRecording switches to playback.
     */
    private void stopRecording() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException runtimeException) {
                FirebaseCrashlytics.getInstance().recordException(runtimeException);
                //todo check if media recorder still exist
                alertDialogHelper.showError(R.string.Videos_must_be_at_least_three_seconds_long_Please_record_again);
                // This branch repeats the state and control reset of prepareAfterRecording but
                // skips playback, because the take has just been deleted.
                countDownTimer.cancel();
                resetVideoRecordingState();
                currentCameraState = STATE_CAMERA_IDLE;
                releaseMediaRecorder();
                changeViewEnabled(flashOnOff_button, true);
                changeViewEnabled(changeCam_button, true);
                checkShutterState();
                return;
            }
        }
        prepareAfterRecording();
    }

    /**
     * The common end of every recording path, also used to reopen an existing take. It returns to
     * idle, frees the recorder and relocks the camera, and re-enables the controls. Then it resets
     * when no file exists, or otherwise reads the duration and builds the player.
     */
    @SneakyThrows
    private void prepareAfterRecording() {
        currentCameraState = STATE_CAMERA_IDLE;
        playContainer_view.setVisibility(View.VISIBLE);
        recordContainer_view.setVisibility(View.GONE);
        releaseMediaRecorder();
        changeViewEnabled(flashOnOff_button, true);
        changeViewEnabled(changeCam_button, true);
        checkShutterState();

        if (currentVideoFile == null || !currentVideoFile.exists()) {
            resetVideoRecordingState();
        } else {
            videoPositionIndicator_view.setVisibility(View.VISIBLE);
            // The timer is cancelled here because the recorder can stop before the timer runs out,
            // and a running timer would keep moving the bar.
            countDownTimer.cancel();

            Uri videoUri = VideoHelper.getVideoContentUri(this, currentVideoFile);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, videoUri);
            originalVideoDuration = VideoHelper.getVideoDuration(retriever, getContentResolver(), videoUri.toString());
            retriever.release();

            initExoPlayer();
        }
    }

    private void changeViewEnabled(View view, boolean enable) {
        if (enable) {
            view.setAlpha(1f);
            view.setEnabled(true);
        } else {
            view.setAlpha(0.5f);
            view.setEnabled(false);
        }
    }

    /**
     * Shows the recording icon while recording and the shoot icon otherwise; it runs after each
     * change to currentCameraState.
     */
    private void checkShutterState() {
        switch (currentCameraState) {
            case STATE_CAMERA_IDLE:
                recordVideo_imageButton.setImageResource(R.drawable.camera_shoot);
                break;
            case STATE_CAMERA_RECORDING:
                recordVideo_imageButton.setImageResource(R.drawable.camera_shooting_video);
                break;
        }
    }

    /**
     * Deletes the take file if there is one and always clears the reference. The delete result is
     * ignored, so a file that can't be deleted is only forgotten.
     */
    private void deleteVideoFile() {
        if (currentVideoFile != null) {
            //noinspection ResultOfMethodCallIgnored
            currentVideoFile.delete();
        }
        currentVideoFile = null;
    }

    /**
     * The camera is unlocked for the recorder, sources are set before the profile, and output,
     * limit and preview surface are all set before prepare. On any failure it logs, deletes the
     * new file and returns false. The caller then runs prepareAfterRecording, whose
     * releaseMediaRecorder frees the recorder and relocks the camera.
     */
    private boolean prepareVideoRecorder() {
        try {
            camera.unlock();

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The back camera reuses the display orientation; the front camera always gets 270
            // degrees.
            int recordOrientation = currentCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? cameraOrientation : 270;
            mediaRecorder.setOrientationHint(recordOrientation);

            // Set a CamcorderProfile
            int cameraId = findCameraId(currentCameraFacing);
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));

            // The output file is assigned before prepare. If any later step throws,
            // the catch below deletes that new file and clears currentVideoFile.
            currentVideoFile = FileSystem.getAndCreateNewVideoFile("video_", FileSystem.getAndCreateTmpFilesDir());
            mediaRecorder.setOutputFile(currentVideoFile.getPath());

            // Set max duration and info listener
            mediaRecorder.setMaxDuration(MAX_VIDEO_DURATION);
            mediaRecorder.setOnInfoListener(infoListener);

            // The recorder draws its preview on the same surface the camera preview uses.
            mediaRecorder.setPreviewDisplay(cameraContainerView.getSurfaceView().getHolder().getSurface());
            // Prepare configured MediaRecorder
            mediaRecorder.prepare();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            deleteVideoFile();
            return false;
        }
        return true;
    }

    /**
     * Relocks the camera after releasing the recorder, pairing the unlock in prepareVideoRecorder,
     * so camera parameters can be changed again. Does nothing when no recorder exists.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }
    }

    //Camera

    private void switchCamera() {
        // Toggles facing and reopens the camera; startCamera cancels the activity if no camera
        // opens. The new camera's own flash mode is then applied and shown on the label, which
        // reads Off when the camera reports no mode.
        if (currentCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        startCamera();

        if (camera == null)
            return;
        Camera.Parameters params = camera.getParameters();
        if (params == null)
            return;
        setFlashMode(camera, params, params.getFlashMode());
    }

    /**
     * Applies the mode and updates the label; a mode other than auto, on or off is applied but
     * labelled Off. A null mode only sets the label.
     */
    public void setFlashMode(Camera camera, Camera.Parameters params, String flashMode) {
        if (flashMode == null) {
            flashOnOff_textView.setText(R.string.Off);
            return;
        }
        params.setFlashMode(flashMode);
        camera.setParameters(params);

        int intResource = R.string.Off;

        if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
            intResource = R.string.Auto;
        } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
            intResource = R.string.On;
        } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
            intResource = R.string.Off;
        }
        flashOnOff_textView.setText(intResource);
    }

    private void startCamera() {
        // Releases any previous camera first. A facing with no matching camera falls back to
        // Camera.open(). Any failure releases the camera and shows the error dialog. If no camera
        // ends up open, the activity is also cancelled.
        stopCamera();
        int findCameraId = findCameraId(currentCameraFacing);

        try {
            if (findCameraId > -1) {
                camera = Camera.open(findCameraId);
            } else {
                camera = Camera.open();
            }

            // Orientation and parameters are set before startPreview; the preview size chosen in
            // setCameraParam also reshapes the container.
            setupCameraOrientation();
            camera.setPreviewDisplay(cameraContainerView.getSurfaceView().getHolder());
            setCameraParam();
            camera.startPreview();
        } catch (Exception e) {
            stopCamera();
            showVideoError(e);
        }

        if (camera == null) {
            setResultCanceled();
        }
    }

    /**
     * Returns the first index whose facing matches, or -1 when none matches, including when the
     * device reports no cameras.
     */
    private int findCameraId(int cameraFacing) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, camInfo);
            if (camInfo.facing == cameraFacing) {
                return camIdx;
            }
        }

        return -1; //if returned -1 it's open the first camera in the list of available cameras
    }

    /**
     * Does nothing when no camera is open, so the error and pause paths can call it at any time.
     */
    private void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Cycles off to on to auto to off, taking the other mode when the next one isn't supported;
     * for example, off goes to auto when on is missing. Nothing changes when the camera reports no
     * current mode. Runtime errors, such as a null camera or mode list, are only logged.
     */
    public void switchFlashMode() {
        try {
            Camera.Parameters params = camera.getParameters();

            String currentFlashMode = params.getFlashMode();
            List<String> modes = camera.getParameters().getSupportedFlashModes();

            if (currentFlashMode != null) {
                switch (currentFlashMode) {
                    case Camera.Parameters.FLASH_MODE_OFF:
                        if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                            setFlashMode(camera, params, Camera.Parameters.FLASH_MODE_ON);
                        } else if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                            setFlashMode(camera, params, Camera.Parameters.FLASH_MODE_AUTO);
                        }
                        break;
                    case Camera.Parameters.FLASH_MODE_ON:
                        if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                            setFlashMode(camera, params, Camera.Parameters.FLASH_MODE_AUTO);
                        } else if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            setFlashMode(camera, params, Camera.Parameters.FLASH_MODE_OFF);
                        }
                        break;
                    case Camera.Parameters.FLASH_MODE_AUTO:
                        if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            setFlashMode(camera, params, Camera.Parameters.FLASH_MODE_OFF);
                        } else if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                            setFlashMode(camera, params, Camera.Parameters.FLASH_MODE_ON);
                        }
                        break;
                }
            }
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Combines the sensor's mounting angle with the screen rotation. Example: a back sensor at 90
     * with the screen at ROTATION_0 gives (90 - 0 + 360) % 360 = 90. A front sensor at 270 with
     * the screen at ROTATION_90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
     */
    private void setupCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = findCameraId(currentCameraFacing);
        Camera.getCameraInfo(cameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        cameraOrientation = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraOrientation = (info.orientation + degrees) % 360;
            cameraOrientation = (360 - cameraOrientation) % 360;  // compensate the mirror
        } else {  // back-facing
            cameraOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(cameraOrientation);
    }

    /**
     * Color effect, antibanding and white balance are reset only when the camera reports a current
     * value for them, and stabilization is turned on where supported. The recording hint is set
     * because this preview feeds a MediaRecorder.
     */
    private void setCameraParam() {
        Camera.Parameters parameters = camera.getParameters();

        if (parameters.getColorEffect() != null) {
            parameters.setColorEffect("none");
        }
        if (parameters.getAntibanding() != null) {
            parameters.setAntibanding("auto");
        }
        if (parameters.getWhiteBalance() != null) {
            parameters.setWhiteBalance("auto");
        }
        if (parameters.isVideoStabilizationSupported() && !parameters.getVideoStabilization()) {
            parameters.setVideoStabilization(true);
        }
        parameters.setRecordingHint(true);

        Camera.Size previewSize = determineBestSize(parameters.getSupportedPreviewSizes(), PREVIEW_SIZE_MAX_WIDTH);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // The chosen size also sets the container's aspect, so the preview on screen keeps the
        // frame's shape.
        changeAspect(previewSize.width, previewSize.height);

        camera.setParameters(parameters);
    }

    private void changeAspect(int previewSizeWidth, int previewSizeHeight) {
        // Height over width; 1920x1080 gives 0.5625.
        float finalHeight = (float) previewSizeHeight / previewSizeWidth;
        if (cameraContainerView != null) {
            cameraContainerView.setCameraAspect(finalHeight);
        }
    }

    /**
     * Picks the widest size no wider than maxWidth whose width/16 equals height/9 in integer
     * division. 1920x1080 gives 120 and 120, and 1280x720 gives 80 and 80; sizes close to 16:9 can
     * also match. When none qualifies, the first supported size is used.
     */
    private Camera.Size determineBestSize(List<Camera.Size> supportedSizes, int maxWidth) {
        Camera.Size bestSize = null;
        for (Camera.Size currentSize : supportedSizes) {
            boolean isDesiredRatio = (currentSize.width / 16) == (currentSize.height / 9);
            boolean isBetterSize = null == bestSize || currentSize.width > bestSize.width;
            boolean isInBounds = currentSize.width <= maxWidth;
            if (isDesiredRatio && isInBounds && isBetterSize) {
                bestSize = currentSize;
            }
        }

        return bestSize != null ? bestSize : supportedSizes.get(0);
    }

    /**
     * Rotates the flash button and the switch-camera icon over 700 ms; ViewPropertyAnimator starts
     * these animations without an explicit start call.
     */
    private void rotateAnimation(int rotation) {
        final long duration = 700;
        flashOnOff_button.animate().rotation(rotation).setDuration(duration);
        changeCam_imageView.animate().rotation(rotation).setDuration(duration);
    }

    /**
     * Shows the exception's message with a button that finishes the activity; camera and FFmpeg
     * failures use it.
     */
    private void showVideoError(final Exception exc) {
        alertDialogHelper.showError(exc.getMessage(), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }
}
