/*
 * Lets the user pick a range of at most fifteen seconds from a local video and preview it in an
 * ExoPlayer view inside a square container. The user can toggle sound, then trim and square-crop
 * the video with FFmpeg into a temporary file that is returned as the activity result. initViews
 * starts the chain: the storage permission check leads to setup, which loads FFmpeg, builds the
 * player view and player, wires the timeline and then applies the audio state. startTime and
 * endTime, in milliseconds, are shared by the timeline callbacks, playback and the save step,
 * while videoPlaybackState blocks play, pause and range edits until the player is ready. The view
 * fields, dialog helpers, layoutInflater and localVideoInfo are used without null checks, so they
 * must be assigned before initViews runs.
 */
package com.almenia.viralvet.activities.post;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseActivity;
import com.almenia.viralvet.data.entities.LocalVideoInfo;
import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.DurationConverter;
import com.almenia.viralvet.utils.ProgressDialogHelper;
import com.almenia.viralvet.utils.SquareTransformer;
import com.almenia.viralvet.utils.VideoHelper;
import com.almenia.viralvet.views.VideoTimelineView;

import java.io.File;

import lombok.SneakyThrows;
import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Holds the trim and crop state for one video and ends by calling setResult with RESULT_OK,
 * RESULT_CANCELED or RESULT_PERMISSION_DENIED before finishing.
 */
public class TrimVideoActivity extends BaseActivity {

    /**
     * Intent extra key under which onSuccess stores the LocalVideoInfo of the trimmed file.
     */
    public static final String KEY_RESULT_TRIMMED_VIDEO = "KEY_RESULT_TRIMMED_VIDEO";
    /**
     * Result code set when write access to external storage is not granted and the user dismisses
     * the error.
     */
    public static final int RESULT_PERMISSION_DENIED = 666;

    /**
     * Longest selectable range in milliseconds; it caps the timeline range, the first end time and
     * the preview countdown.
     */
    public static final int DURATION_FIFTEEN_SEC = 15000;

    //region Variables

    protected String videoPath;
    /**
     * Stays -1 until the video renderer is enabled and the player duration is copied in; the
     * first-ready range setup runs only when it is above zero.
     */
    protected int videoDuration = -1;
    protected File trimmedVideoFile;
    /**
     * startTime and endTime are milliseconds into the source video; the save step truncates both
     * to whole seconds.
     */
    protected int startTime;
    protected int endTime;
    /**
     * Length of the trimmed clip in milliseconds, always a multiple of 1000, reported in the
     * result.
     */
    protected int newVideoDuration;

    protected boolean isAudioEnabled = true;
    protected boolean isVideoReady;
    /**
     * Set while an FFmpeg run is pending so repeated save taps are ignored; the response handler's
     * onFinish clears it.
     */
    protected boolean isVideoTrimming;
    /**
     * When set, the back button asks for confirmation before discarding the recorded video.
     */
    protected boolean isFromRecordVideo;
    /**
     * Mirrors the last state reported by the player; play, pause, player touches and timeline
     * edits do nothing unless it is STATE_READY.
     */
    protected int videoPlaybackState = ExoPlayer.STATE_IDLE;

    protected LocalVideoInfo localVideoInfo;

    protected Toolbar toolbar;
    protected FrameLayout videoContainer_view;
    protected ImageView audioState_imageView;
    protected ImageView cropGrid_imageView;
    protected ImageView play_imageView;
    protected TextView endTime_textView;
    protected TextView startTime_textView;
    protected TextView sound_textView;
    protected VideoTimelineView videoTimelineView;
    protected AlertDialogHelper alertDialogHelper;
    protected ProgressDialogHelper progressDialogHelper;
    protected LayoutInflater layoutInflater;

    //endregion

    private FrameLayout scrollView;
    private FFmpeg ffmpeg;
    private CountDownTimer countDownTimer;
    private SimpleExoPlayer simpleExoPlayer;
    private PlayerView simpleExoPlayerView;

    /**
     * Stops preview playback when the activity leaves the foreground; pauseVideo itself does
     * nothing if the player is not ready.
     */
    @Override
    protected void onPause() {
        super.onPause();

        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing the player resets videoPlaybackState to idle, so any later play or pause call
        // returns early.
        releaseExoPlayer();

        if (videoTimelineView != null) videoTimelineView.destroy();

        // dismissDialog is called without null checks, so both helpers must exist by the time the
        // activity is destroyed.
        alertDialogHelper.dismissDialog();
        progressDialogHelper.dismissDialog();
    }

    @Override
    public void onBackPressed() {
        // A freshly recorded video is discarded on back, so the user must confirm; otherwise back
        // behaves normally.
        if (isFromRecordVideo) {
            final AlertDialog dialog = new AlertDialog.Builder(
                    this,
                    R.style.Base_AlertDialog_RedPositiveButton
            ).setTitle(R.string.Scrap_New_Video)
             .setMessage(R.string.Are_you_sure_you_want_to_delete_this_recorded_video)
             .setPositiveButton(R.string.Delete_Video, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     setResult(RESULT_CANCELED);
                     finish();
                 }
             })
             .setNegativeButton(R.string.Resume_Editing, null)
             .create();
            // Resume_Editing has a null listener, so that button only closes the dialog and
            // editing continues.
            alertDialogHelper.showDialog(dialog);
        } else {
            super.onBackPressed();
        }
    }

    //region Initialization

    protected void initViews() {
        setSupportActionBar(toolbar);

        // The container is made square; the crop offsets in save_menuItem_click come from
        // scrolling the video within this square.
        SquareTransformer.transformToSquareView(this, videoContainer_view);

        // All player and FFmpeg setup waits on this check; without the permission none of it runs.
        checkStoragePermission();
    }

    //endregion

    //region Events

    protected void play_imageView_click() {
        playVideo();
    }

    protected void audio_button_click() {
        // Passing true flips the audio flag before the label, icon and preview volume are updated.
        checkAudioState(true);
    }

    @SneakyThrows
    protected void save_menuItem_click() {
        // Guard against starting a second FFmpeg run while one is still in progress.
        if (isVideoTrimming) return;
        isVideoTrimming = true;
        pauseVideo();

        // If creating the temporary output fails, the exception is reported and handled, and
        // trimmedVideoFile keeps its previous value.
        try {
            trimmedVideoFile = FileSystem.getAndCreateNewVideoFile(
                    "trimmed_video_",
                    FileSystem.getAndCreateTmpFilesDir()
            );
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            handleUnknownException(e);
        }

        if (trimmedVideoFile == null) return;
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // With no file path from the content resolver, the file handed in is trimmed.
        final String sourcePath = videoPath != null ? videoPath : localVideoInfo.file.getPath();
        mediaMetadataRetriever.setDataSource(sourcePath);

        // Index 0 of the returned array is read as the width and index 1 as the height.
        final SparseIntArray videoSize = VideoHelper.getVideoSize(mediaMetadataRetriever);
        int width = videoSize.get(0);
        int height = videoSize.get(1);
        int offsetX = 0;
        int offsetY = 0;

        // The retriever is needed only for the dimensions, so it is released before the crop math.
        mediaMetadataRetriever.release();

        final int playerHeight = simpleExoPlayerView.getHeight();
        // Converts on-screen scroll pixels to source pixels: width 1920 and player height 960 give
        // 2.0, so a scroll of 100 pixels becomes a source offset of 200.
        final float ratio = (float) width / (float) playerHeight;

        // Landscape sources use vertical scroll and portrait sources horizontal scroll, the same
        // split setupVideo uses to pick the scroll view. For a square source neither branch runs,
        // which is also the case where scrollView is null.
        if (width > height) {
            offsetY = (int) (scrollView.getScrollY() * ratio);
        } else if (height > width) {
            offsetX = (int) (scrollView.getScrollX() * ratio);
            // Portrait crops use the width as the square side, so 1080 by 1920 yields a 1080
            // square; landscape keeps the height as the side.
            height = width; // Square
        }

        final String inputPath = sourcePath;
        final String outputPath = trimmedVideoFile.getPath();
        // startTime / 1000 is integer division, so the value is already truncated before
        // Math.round: 12,700 ms gives 12 and, below, 27,400 ms gives 27.
        final int roundedStartTime = Math.round(startTime / 1000);
        final int roundedEndTime = Math.round(endTime / 1000);
        final int cropDimension = height;
        final boolean enableAudio = isAudioEnabled;

        // Continuing that example, the reported duration is (27 − 12) × 1000 = 15,000 ms.
        newVideoDuration = (roundedEndTime - roundedStartTime) * 1000;

        // The audio toggle reaches the output file only through enableAudio; the preview volume
        // has no part in it.
        final String[] cmdEditVideo = VideoHelper.createFFmpegCommand(
                inputPath,
                outputPath,
                roundedStartTime,
                roundedEndTime,
                cropDimension,
                offsetX,
                offsetY,
                enableAudio
        );

        // Progress, success and failure come back through ffmpegExecuteResponseHandler.
        execFFmpegCommand(cmdEditVideo);
    }

    //endregion

    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            // The error cannot be cancelled, so the only way out is its button, which finishes
            // with RESULT_PERMISSION_DENIED.
            alertDialogHelper.showErrorNotCancelable(
                    R.string.Permissions_were_not_granted,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_PERMISSION_DENIED);
                            TrimVideoActivity.this.finish();
                        }
                    }
            );
         } else {
            setup();
        }
    }

    /**
     * Order matters: setupVideo creates the player, and checkAudioState(false) then sets the
     * player's volume from the current flag.
     */
    private void setup() {
        setupFFmpeg();
        setupVideo();
        checkAudioState(false);
    }

    private void setupFFmpeg() {
        ffmpeg = FFmpeg.getInstance(getApplicationContext());

        // An unsupported device is reported and handled, but setup still continues with the
        // returned instance.
        if (!ffmpeg.isSupported()) {
            final Exception e = new Exception(getString(R.string.cant_load_ffmpeg_binary_device_unsupported));
            FirebaseCrashlytics.getInstance().recordException(e);
            handleUnknownException(e);
        }
    }

    @SneakyThrows
    private void setupVideo() {
        final String uriString = localVideoInfo.uriString;

        // Looks up the file path behind the uri. When it is null, this method reads metadata from
        // the uri, and saving falls back to the file in localVideoInfo.
        videoPath = VideoHelper.getVideoInfo(getContentResolver(), uriString, MediaStore.Video.Media.DATA);

        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        if (videoPath != null) {
            mediaMetadataRetriever.setDataSource(videoPath);
        } else {
            mediaMetadataRetriever.setDataSource(this, Uri.parse(localVideoInfo.uriString));
        }

        final SparseIntArray videoSize = VideoHelper.getVideoSize(mediaMetadataRetriever);
        final int width = videoSize.get(0);
        final int height = videoSize.get(1);

        final View partialSimpleExoPlayerView = layoutInflater.inflate(R.layout.partial_simple_exo_player_view, null);

        final ViewGroup.LayoutParams playerLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Square videos need no crop offset, so the player fills the container directly and
        // scrollView stays null.
        if (width == height) { // Square video
            videoContainer_view.addView(partialSimpleExoPlayerView, 0, playerLayoutParams);

            simpleExoPlayerView = videoContainer_view.findViewById(R.id.simpleExoPlayerView);
        } else {
            // scrollView is typed as FrameLayout because both scroll view kinds extend it. A
            // landscape video gets vertical scrolling and a portrait video horizontal scrolling,
            // which is the axis save_menuItem_click reads.
            if (width > height) {
                scrollView = new ScrollView(this); // Vertical scroll view
            } else {
                scrollView = new HorizontalScrollView(this); // Horizontal scroll view
            }

            // The listener only toggles the crop grid and returns false, so scrolling itself still
            // works.
            scrollView.setOnTouchListener(scrollViewTouchListener);

            // Index 0 places the player view beneath any existing children of the container.
            videoContainer_view.addView(scrollView, 0, playerLayoutParams);
            scrollView.addView(partialSimpleExoPlayerView, playerLayoutParams);

            simpleExoPlayerView = scrollView.findViewById(R.id.simpleExoPlayerView);
        }

        // Taps on the video toggle play and pause through playerTouchListener.
        simpleExoPlayerView.setOnTouchListener(playerTouchListener);

        mediaMetadataRetriever.release();

        // initExoPlayer needs simpleExoPlayerView, so it runs only after that view has been found
        // above.
        initExoPlayer();

        videoTimelineView.setMaxRangeDuration(DURATION_FIFTEEN_SEC);
        videoTimelineView.setVideoPath(videoPath);
        videoTimelineView.setCallback(videoTimelineViewCallback);
    }

    private void checkAudioState(boolean isUserClicked) {
        if (isUserClicked) isAudioEnabled = !isAudioEnabled;

        final int actionColor;

        if (isAudioEnabled) {
            actionColor = ContextCompat.getColor(this, R.color.white_ffffffff);
            sound_textView.setText(R.string.Sound);
            audioState_imageView.setImageResource(R.drawable.ic_audio_on_white);
            // Volume affects only the preview.
            simpleExoPlayer.setVolume(1);
        } else {
            actionColor = ContextCompat.getColor(this, R.color.gray_808285);
            sound_textView.setText(R.string.No_Sound);
            audioState_imageView.setImageResource(R.drawable.ic_audio_mute_gray);
            simpleExoPlayer.setVolume(0);
        }

        sound_textView.setTextColor(actionColor);
    }

    /**
     * Listeners
     */

    private final Runnable playAnimationEnd = new Runnable() {
        // Hides the play icon once the fade-out animation started in playVideo ends.
        @Override
        public void run() {
            play_imageView.setVisibility(View.GONE);
        }
    };

    /**
     * Turns timeline handle moves, given as fractions of the video length, into milliseconds. It
     * snaps them to whole seconds unless that would leave a range longer than fifteen seconds.
     */
    private final VideoTimelineView.VideoTimelineViewCallback videoTimelineViewCallback = new VideoTimelineView.VideoTimelineViewCallback() {
        @Override
        public void onLeftProgressChange(float progress) {
            // Handle moves before the player is ready are ignored, so videoDuration and the range
            // are not touched.
            if (simpleExoPlayerView == null || videoPlaybackState != ExoPlayer.STATE_READY)
                return;

            try {
                pauseVideo();

                // Example: videoDuration 40,000 and progress 0.31 give 12,400 ms, which rounds to
                // 12,000.
                final float time = videoDuration * progress;
                final int roundedTime = Math.round(time / 1000) * 1000;

                // With endTime 15,000 the span is 3,000, not above 15,000, so startTime becomes
                // 12,000; only a span over fifteen seconds keeps the unrounded time.
                startTime = (endTime - roundedTime) > DURATION_FIFTEEN_SEC ? (int) time : roundedTime;
                endTime_textView.setText(DurationConverter.convertToHumanReadableSeconds(endTime - startTime));
            } catch(Exception e) {
                handleUnknownException(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public void onRightProgressChange(float progress) {
            if (simpleExoPlayerView == null || videoPlaybackState != ExoPlayer.STATE_READY)
                return;

            try {
                pauseVideo();

                final float time = videoDuration * progress;
                final int roundedTime = Math.round(time / 1000) * 1000;

                // Same rule for the right handle: the rounded time is used unless the range from
                // startTime would exceed fifteen seconds.
                endTime = (roundedTime - startTime) > DURATION_FIFTEEN_SEC ? (int) time : roundedTime;
                endTime_textView.setText(DurationConverter.convertToHumanReadableSeconds(endTime - startTime));
            } catch(Exception e) {
                handleUnknownException(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public void onBothProgressChange(float leftProgress, float rightProgress) {
            if (simpleExoPlayerView == null || videoPlaybackState != ExoPlayer.STATE_READY)
                return;

            try {
                pauseVideo();

                final float time1 = videoDuration * leftProgress;
                final int roundedTime1 = Math.round(time1 / 1000) * 1000;

                // startTime is updated first, so the end-time check below compares against the new
                // start.
                startTime = (endTime - roundedTime1) > DURATION_FIFTEEN_SEC ? (int) time1 : roundedTime1;

                final float time2 = videoDuration * rightProgress;
                final int roundedTime2 = Math.round(time2 / 1000) * 1000;

                // Unlike the single-handle callbacks, this one does not refresh the duration
                // label.
                endTime = (roundedTime2 - startTime) > DURATION_FIFTEEN_SEC ? (int) time2 : roundedTime2;
            } catch(Exception e) {
                handleUnknownException(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    };

    private View.OnTouchListener playerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are consumed but ignored until the player is ready.
            if (videoPlaybackState != ExoPlayer.STATE_READY) return true;
            // Only the finger lift toggles playback; getPlayWhenReady tells whether playback is
            // currently requested.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!simpleExoPlayer.getPlayWhenReady()) playVideo();
                else pauseVideo();
            }
            return true;
        }
    };

    private final ExecuteBinaryResponseHandler ffmpegExecuteResponseHandler = new ExecuteBinaryResponseHandler() {
        @Override
        public void onFailure(String s) {
            // onFinish follows and clears isVideoTrimming, so the user can try saving again.
            FirebaseCrashlytics.getInstance().recordException(new Exception(s));
            alertDialogHelper.showError(R.string.Cropping_failed);
        }

        @Override
        public void onSuccess(String s) {
            final Uri contentUri = VideoHelper.getVideoContentUri(getApplicationContext(), trimmedVideoFile);

            // Without a content uri the activity stays open and no result is set.
            if (contentUri == null) return;

            final LocalVideoInfo localVideoInfo = new LocalVideoInfo(
                    trimmedVideoFile,
                    contentUri.toString(),
                    Long.valueOf(newVideoDuration)
            );

            final Intent data = new Intent();
            data.putExtra(KEY_RESULT_TRIMMED_VIDEO, localVideoInfo);
            // The caller receives the new file, its content uri string and the whole-second
            // duration from save_menuItem_click.
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onStart() {
            progressDialogHelper.showProgressDialog(
                    R.string.Processing,
                    R.string.Trimming_video_please_wait,
                    false
            );
        }

        @Override
        public void onFinish() {
            // Runs after success or failure, re-enabling the save action and closing the progress
            // dialog.
            isVideoTrimming = false;
            progressDialogHelper.dismissDialog();
        }

        @Override
        public void onProgress(String s) { }
    };

    private final View.OnTouchListener scrollViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Shows the crop grid while the user drags the video and hides it when the touch ends.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                case MotionEvent.ACTION_MOVE:
                    cropGrid_imageView.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    cropGrid_imageView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    return false;
            }

            // Returning false leaves every event to the scroll view so it still scrolls.
            return false;
        }
    };

    /** ExoPlayer */

    private final Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {}

        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {}

        @Override
        public void onLoadingChanged(boolean isLoading) {}

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Stored before anything else so the gating checks elsewhere see the newest state.
            videoPlaybackState = playbackState;

            // isVideoReady makes the initial range setup run only on the first ready state; later
            // ready states only update videoPlaybackState.
            if (playbackState == ExoPlayer.STATE_READY && !isVideoReady) {
                if (videoDuration > 0) {
                    startTime = 0;
                    // A 9,500 ms video selects all of it and moves the right handle to 1.0; a
                    // 40,000 ms video selects the first 15,000 ms and moves it to 0.375.
                    endTime = videoDuration >= DURATION_FIFTEEN_SEC ? DURATION_FIFTEEN_SEC : videoDuration;
                    endTime_textView.setText(DurationConverter.convertToHumanReadableSeconds(endTime - startTime));
                    float progress = (float) endTime / videoDuration;
                    videoTimelineView.setProgressRight(progress);
                }

                play_imageView.setVisibility(View.VISIBLE);
                isVideoReady = true;
            } else if (playbackState == ExoPlayer.STATE_ENDED) {
                play_imageView.setVisibility(View.VISIBLE);
                play_imageView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(400).start();

                // Rewinding to startTime shows the start of the selected range when playback has
                // reached the end.
                simpleExoPlayer.seekTo(startTime);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {}
    };

    private final AnalyticsListener videoRendererEventListener = new AnalyticsListener() {
        @Override
        public void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {
            // -1 marks the duration as unknown, so only the first enable stores it.
            if (videoDuration == -1)
                videoDuration = (int) simpleExoPlayer.getDuration();
        }

        @Override
        public void onVideoDecoderInitialized(EventTime eventTime, String s, long l, long l1) {

        }

        @Override
        public void onVideoInputFormatChanged(EventTime eventTime, Format format) {

        }

        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int i, long l) {

        }

        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Taller-than-wide frames fix the width; wide or square frames fix the height.
            if (height > width) {
                // Vertical orientation
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            } else {
                // Horizontal orientation
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
            }
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {}

        @Override
        public void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters) {}
    };

    private void playVideo() {
        if (videoPlaybackState != ExoPlayer.STATE_READY) return;

        play_imageView.animate().alpha(0f).scaleX(1.5f).scaleY(1.5f).setDuration(400).withEndAction(playAnimationEnd).start();

        // Any earlier countdown is cancelled so it cannot pause this new run early.
        if (countDownTimer != null) countDownTimer.cancel();

        simpleExoPlayer.seekTo(startTime);
        simpleExoPlayer.setPlayWhenReady(true);

        final int duration = endTime - startTime;
        // The countdown is capped at fifteen seconds. With startTime 12,000 and endTime 27,000 it
        // is 15,000 ms, after which onFinish pauses playback at the end of the range.
        final long countDown = duration > DURATION_FIFTEEN_SEC ? DURATION_FIFTEEN_SEC : duration;

        // The interval equals the total, so onTick has no work and onFinish is the only callback
        // that matters; a zero-length range makes start() finish at once.
        countDownTimer = new CountDownTimer(countDown, countDown) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                pauseVideo();
            }
        };

        countDownTimer.start();
    }

    private void pauseVideo() {
        if (videoPlaybackState != ExoPlayer.STATE_READY) return;

        play_imageView.setVisibility(View.VISIBLE);
        play_imageView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(400).start();
        // The position is kept; playVideo seeks back to startTime on the next play.
        simpleExoPlayer.setPlayWhenReady(false);
    }

    private void initExoPlayer() {
        final Uri uri = Uri.parse(localVideoInfo.uriString);

        // Without a player view there is nothing to attach to, so no player is built.
        if (uri == null || simpleExoPlayerView == null) return;

        // Any existing player is released before a new one replaces it.
        if (simpleExoPlayer != null) simpleExoPlayer.release();

        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();

        simpleExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

        String userAgent = Util.getUserAgent(this, getString(R.string.ViralVet));
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));

        // These listeners feed videoPlaybackState, videoDuration and the resize mode back into the
        // activity.
        simpleExoPlayer.addListener(eventListener);
        simpleExoPlayer.addAnalyticsListener(videoRendererEventListener);
        // Fixed height is the starting mode; onVideoSizeChanged switches to fixed width for
        // taller-than-wide frames.
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        // Hides the built-in controls, since playback is driven by playerTouchListener and the
        // timeline range.
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setPlayer(simpleExoPlayer);

        // Preparing starts loading; state changes then arrive in eventListener.
        simpleExoPlayer.prepare(mediaSource);
    }

    private void releaseExoPlayer() {
        // Set before release so playVideo, pauseVideo and the timeline callbacks stop acting on
        // the released player.
        videoPlaybackState = ExoPlayer.STATE_IDLE;

        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
    }

    private void execFFmpegCommand(String[] command) {
        ffmpeg.execute(command, ffmpegExecuteResponseHandler);
    }
}
