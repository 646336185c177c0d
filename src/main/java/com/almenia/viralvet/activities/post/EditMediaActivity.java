/*
 * Lets the user review a list of photos and videos passed in as an extra, select one from a
 * horizontal strip, crop or censor photos, trim, delete or reorder items, and return the edited
 * list. baseMediaItemsList is the single source of truth: refreshMediaList rebuilds the adapter
 * items from it, one per entry and in order, and queues every local video that breaks the length,
 * shape or size limits into untrimmedVideos. Child screens return through the onActivityResult
 * handlers, which swap the selected entry in baseMediaItemsList and rebuild. Server videos are
 * downloaded by a Groundy task before trimming. On finish, queued videos go through FFmpeg one at
 * a time, each success replacing its list entry and starting the next pass, until the queue is
 * empty and the list is returned.
 */
package com.almenia.viralvet.activities.post;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnProgress;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseAsyncActivity;
import com.almenia.viralvet.adapters.recycler.EditMediaAdapter;
import com.almenia.viralvet.adapters.recycler.EditMediaAdapter.PhotoItem;
import com.almenia.viralvet.adapters.recycler.EditMediaAdapter.VideoItem;
import com.almenia.viralvet.data.entities.BaseMediaInfo;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.entities.LocalVideoInfo;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.data.entities.ServerVideoInfo;
import com.almenia.viralvet.data.entities.UntrimmedVideoFileInfo;
import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.data.tasks.posts.DownloadVideoFileTask;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.MarginDecoration;
import com.almenia.viralvet.utils.ProgressDialogHelper;
import com.almenia.viralvet.utils.VideoHelper;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;
import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

@EActivity(R.layout.activity_edit_media)
public class EditMediaActivity extends BaseAsyncActivity {

    public static final int REQUEST_CODE_CROP_PHOTO = 0;
    public static final int REQUEST_CODE_CENSOR_PHOTO = 1;
    public static final int REQUEST_CODE_TRIM_VIDEO = 2;
    /**
     * Key under which setResultOk stores the edited media list in the result intent.
     */
    public static final String RESULT_KEY_MEDIA_ITEMS_LIST = "RESULT_KEY_MEDIA_ITEMS_LIST";
    /**
     * Screen states: onPrepareOptionsMenu and refreshState choose the visible menu items, the
     * reorder overlay and the adapter mode from these two values.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_MEDIA_REORDERING = 1;
    /**
     * Request code for the WRITE_EXTERNAL_STORAGE request, handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 111;

    /**
     * Length in milliseconds of the video FFmpeg is producing now; set in processVideoTrimming
     * before the command starts and read by the response handler's onSuccess, e.g. a 10 second
     * trim stores 10000.
     */
    protected int newVideoDuration;
    /**
     * Queue of local videos that failed checkIsVideoFit. It is cleared and refilled on every
     * refreshMediaList and consumed from index 0 during the finish chain.
     */
    protected ArrayList<UntrimmedVideoFileInfo> untrimmedVideos = new ArrayList<>();
    /**
     * Output file of the current FFmpeg pass, shared between processVideoTrimming, which creates
     * it, and the handler's onSuccess, which wraps it in a LocalVideoInfo.
     */
    protected File trimmedVideoFile;
    protected int state = STATE_NORMAL;
    /**
     * Index of the selected item in editMediaAdapter.items; because refreshMediaList adds exactly
     * one adapter item per list entry in the same order, it is also an index into
     * baseMediaItemsList.
     */
    protected int currentMediaPosition;
    /**
     * Gates the rebuild in onResume; becomes true once the storage permission is confirmed and
     * false when the trim screen returns result code 666.
     */
    protected boolean isStoragePermissionGranted;
    @Pref
    protected Preferences_ preferences;
    /**
     * Required input list; initData throws if it is absent. It is edited in place and handed back
     * whole by setResultOk.
     */
    @Extra
    protected ArrayList<BaseMediaInfo> baseMediaItemsList;
    @Bean
    protected EditMediaAdapter editMediaAdapter;
    @Bean
    protected AlertDialogHelper alertDialogHelper;
    @Bean
    protected ProgressDialogHelper progressDialogHelper;
    @ViewById(R.id.photo_imageView)
    protected ImageView photo_imageView;
    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;
    @ViewById(R.id.media_recyclerView)
    protected RecyclerView media_recyclerView;
    @ViewById(R.id.reorderingMedias_view)
    protected View reorderingMedias_view;
    @ViewById(R.id.photoButtons_view)
    protected View photoButtons_view;
    @ViewById(R.id.videoButtons_view)
    protected View videoButtons_view;
    @ViewById(R.id.simpleExoPlayerView_view)
    protected PlayerView simpleExoPlayerView;
    @ViewById(R.id.play_imageView)
    protected ImageView play_imageView;
    @ViewById(R.id.firstFrame_imageView)
    protected ImageView firstFrame_imageView;

    private FFmpeg ffmpeg;
    /**
     * Most recent first frame decoded in setSelectedPosition; recycled in onDestroy.
     */
    private Bitmap firstFrameBitmap;

    /**
     * Mirror of the player's playback state, written by eventListener. playVideo, pauseVideo and
     * the touch handler act only in STATE_READY, which also keeps them away from simpleExoPlayer
     * while it is null or released.
     */
    protected int videoPlaybackState = ExoPlayer.STATE_IDLE;
    /**
     * Uri of the selected video; initExoPlayer returns without building a player while it is null.
     */
    protected Uri videoUri;
    private SimpleExoPlayer simpleExoPlayer;
    private MappingTrackSelector trackSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first-video notice is only considered on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            checkListOnVideoContaining();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (firstFrameBitmap != null) {
            firstFrameBitmap.recycle();
        }
        // Dismisses any open dialogs so none are left attached to the destroyed window.
        alertDialogHelper.dismissDialog();
        progressDialogHelper.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list when coming back from a child screen; before the permission is
        // confirmed the first build comes from checkStoragePermission or the permission callback
        // instead.
        if (isStoragePermissionGranted) {
            refreshMediaList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
        // The player is released on every pause; setSelectedPosition, reached from the rebuild in
        // onResume, builds a new one when a video is selected.
        releaseExoPlayer();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves reorder mode; otherwise it asks before discarding edits. The positive
        // button sets RESULT_CANCELED and performs the normal back, while the negative button only
        // closes the dialog.
        if (state == STATE_MEDIA_REORDERING) {
            reorderPhotos_end();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.Base_AlertDialog_RedPositiveButton)
                    .setTitle(R.string.Scrap_Recent_Changes)
                    .setMessage(R.string.Are_you_sure_you_want_to_cancel_and_lose_all_recent_edits)
                    .setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResultCanceled();
                            EditMediaActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(R.string.Resume_Editing, null)
                    .create();
            alertDialogHelper.showDialog(dialog);
        }
    }

    @AfterExtras
    protected void initData() {
        // The screen cannot work without its input list, so a missing extra is fatal here, before
        // any view uses it.
        if (baseMediaItemsList == null) {
            throw new NullPointerException("baseMediaItemsList cannot to be null");
        }
        // Connects the adapter to the click, long-click and move callbacks defined below.
        editMediaAdapter.setCallbacks(adapterCallbacks);
    }

    @AfterViews
    protected void initViews() {
        setSupportActionBar(toolbar);
        // Order matters: FFmpeg is set up, the strip gets a right-hand margin decoration and its
        // adapter, the state UI is applied, and only then the permission check runs, which
        // triggers the first refreshMediaList.
        setupFFmpeg();
        int offsetSmall = getResources().getDimensionPixelSize(R.dimen.offset_small1);
        MarginDecoration marginDecoration = new MarginDecoration();
        marginDecoration.setMargin(0, 0, offsetSmall, 0);
        media_recyclerView.addItemDecoration(marginDecoration);
        media_recyclerView.setAdapter(editMediaAdapter);
        refreshState();
        checkStoragePermission();
    }

    @Touch(R.id.videoView_touchable)
    protected void videoView_touch(MotionEvent event) {
        // Taps are ignored until the player reports READY.
        if (videoPlaybackState != ExoPlayer.STATE_READY) {
            return;
        }
        // Only ACTION_UP toggles, so one tap gives one play or pause.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (simpleExoPlayer.getPlayWhenReady() == false) {
                playVideo();
            } else {
                pauseVideo();
            }
        }
    }

    @Click(R.id.play_imageView)
    protected void play_imageView_click() {
        playVideo();
    }

    @Click(R.id.firstFrame_imageView)
    protected void firstFrame_imageView_click() {
        playVideo();
    }

    @Click(R.id.censorPhoto_button)
    protected void censorPhoto_button_click() {
        CensorPhotoActivity_.IntentBuilder_ builder = CensorPhotoActivity_.intent(this);
        // Opens the censor screen with the selected photo, local or server; a photo type of any
        // other kind aborts. The edited file comes back in censorPhoto_onActivityResult.
        Object object = editMediaAdapter.items.get(currentMediaPosition);
        if (object instanceof PhotoItem) {
            PhotoItem photoItem = (PhotoItem) object;
            BaseMediaInfo.IPhotoType photoType = photoItem.photoTypeInfo;
            if (photoType instanceof LocalPhotoInfo) {
                builder.localPhoto((LocalPhotoInfo) photoType);
            } else if (photoType instanceof ServerPhotoInfo) {
                builder.serverPhoto((ServerPhotoInfo) photoType);
            } else {
                return;
            }
        }
        builder.startForResult(REQUEST_CODE_CENSOR_PHOTO);
        overridePendingTransition(4);
    }

    @Click(R.id.cropPhoto_button)
    protected void cropPhoto_button_click() {
        CropPhotoActivity_.IntentBuilder_ builder = CropPhotoActivity_.intent(this);
        // Same lookup as the censor button, but the cropped result comes back in
        // cropPhoto_onActivityResult.
        Object object = editMediaAdapter.items.get(currentMediaPosition);
        if (object instanceof PhotoItem) {
            PhotoItem photoItem = (PhotoItem) object;
            BaseMediaInfo.IPhotoType photoType = photoItem.photoTypeInfo;
            if (photoType instanceof LocalPhotoInfo) {
                builder.localPhoto((LocalPhotoInfo) photoType);
            } else if (photoType instanceof ServerPhotoInfo) {
                builder.serverPhoto((ServerPhotoInfo) photoType);
            } else {
                return;
            }
        }
        builder.startForResult(REQUEST_CODE_CROP_PHOTO);
        overridePendingTransition(4);
    }

    @Click(R.id.trimVideo_button)
    protected void trimVideo_button_click() {
        // Local videos go straight to the trim screen. Server videos are downloaded first with a
        // progress dialog starting at 0, and downloadVideoFileTask_end continues to the trim
        // screen when the file is ready.
        Object object = editMediaAdapter.items.get(currentMediaPosition);
        if (object instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) object;
            BaseMediaInfo.IVideoType videoType = videoItem.videoTypeInfo;
            if (videoType instanceof LocalVideoInfo) {
                startTrimVideoActivity((LocalVideoInfo) videoType);
            } else if (videoType instanceof ServerVideoInfo) {
                progressDialogHelper.showProgressDialog(getString(R.string.Downloading),
                        getString(R.string.WaitC_please_format, 0), false);
                queueGroundy(DownloadVideoFileTask.create(videoType.getFullVideoUrl()));
            }
        }
    }

    @Click(R.id.deleteVideo_button)
    protected void deleteVideo_button_click() {
        delete_button_click();
    }

    @Click(R.id.delete_button)
    protected void delete_button_click() {
        // Nothing to delete in an empty strip.
        if (editMediaAdapter.items.size() < 1) {
            return;
        }
        // The position is captured when the dialog opens, so confirming deletes the item that was
        // selected at that moment.
        final int currPhotoPos = currentMediaPosition;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.Delete_Media_File)
                .setMessage(R.string.Are_you_sure_you_want_to_delete_this_media_file_Q)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteCurrentMedia(currPhotoPos);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
        alertDialogHelper.showDialog(dialog);
    }

    @Click(R.id.reorderingMedias_view)
    protected void reorderingPhotos_view_click() {
        // Tapping the reorder overlay ends reorder mode.
        if (state == STATE_MEDIA_REORDERING) {
            reorderPhotos_end();
        }
    }

    @OnActivityResult(REQUEST_CODE_CROP_PHOTO)
    protected void cropPhoto_onActivityResult(int resultCode, Intent data) {
        // The returned file becomes a new LocalPhotoInfo that replaces the selected entry.
        // getSelectedMediaInfo reads the adapter items, so they are rebuilt first if empty.
        if (resultCode == Activity.RESULT_OK) {
            File croppedImageFile =
                    (File) data.getExtras().getSerializable("RESULT_KEY_CROPED_FILE");
            refreshMediaIfAdapterEmpty();
            replaceMediaItem(getSelectedMediaInfo(), new LocalPhotoInfo(croppedImageFile, null), true);
        }
    }

    @OnActivityResult(REQUEST_CODE_CENSOR_PHOTO)
    protected void censorPhoto_onActivityResult(int resultCode, Intent data) {
        // Same as the crop result, with the painted file in place of the cropped one.
        if (resultCode == Activity.RESULT_OK) {
            File censoredImageFile =
                    (File) data.getExtras().getSerializable("RESULT_PAINTED_FILE");
            refreshMediaIfAdapterEmpty();
            replaceMediaItem(getSelectedMediaInfo(), new LocalPhotoInfo(censoredImageFile, null), true);
        }
    }

    @OnActivityResult(REQUEST_CODE_TRIM_VIDEO)
    protected void trimVideo_onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            LocalVideoInfo localVideoInfo =
                    (LocalVideoInfo) data.getExtras().getSerializable("KEY_RESULT_TRIMMED_VIDEO");
            // A missing trimmed video leaves the list unchanged.
            if (localVideoInfo == null) {
                return;
            }
            refreshMediaIfAdapterEmpty();
            replaceMediaItem(getSelectedMediaInfo(), localVideoInfo, true);
        } else
            // storage permission was not granted in the trimming screen
            if (resultCode == 666) {
                isStoragePermissionGranted = false;
            }
    }

    @OptionsItem(R.id.saveOrder_menuItem)
    protected void saveOrder_menuItem_click() {
        reorderPhotos_end();
    }

    @OptionsItem(R.id.finish_menuItem)
    protected void finish_menuItem_click() {
        pauseVideo();
        // With no queued videos the list is returned at once; otherwise the trimming chain ends in
        // setResultOk after its last pass.
        if (untrimmedVideos.isEmpty()) {
            setResultOk();
        } else {
            processVideoTrimming();
        }
    }

    @OptionsItem(R.id.reorder_menuItem)
    protected void reorder_menuItem_click() {
        reorderPhotos_begin();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility follows state; refreshState calls invalidateOptionsMenu, so this runs again
        // after every state change.
        MenuItem reorder_menuItem = menu.findItem(R.id.reorder_menuItem);
        if (reorder_menuItem != null) {
            reorder_menuItem.setVisible(state == STATE_NORMAL);
        }
        MenuItem finish_menuItem = menu.findItem(R.id.finish_menuItem);
        if (finish_menuItem != null) {
            finish_menuItem.setVisible(state == STATE_NORMAL);
        }
        MenuItem saveOrder_menuItem = menu.findItem(R.id.saveOrder_menuItem);
        if (saveOrder_menuItem != null) {
            saveOrder_menuItem.setVisible(state == STATE_MEDIA_REORDERING);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE:
                // Only a single granted result counts. A denial shows a non-cancelable error whose
                // button cancels and closes the screen.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isStoragePermissionGranted = true;
                    refreshMediaList();
                } else {
                    alertDialogHelper.showErrorNotCancelable(R.string.Permissions_were_not_granted,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResultCanceled();
                                    finish();
                                }
                            });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @OnFailure(DownloadVideoFileTask.class)
    @OnSuccess(DownloadVideoFileTask.class)
    public void downloadVideoFileTask_end(@Param("RESULT_VIDEO_FILE")
                                                  File videoFile,
                                          @Param("failure_exception")
                                                  Exception exception) {
        // One handler serves both outcomes: the exception parameter is set only on failure. The
        // dialog is closed either way.
        progressDialogHelper.dismissDialog();

        if (exception != null) {
            handleUnknownException(exception);
            return;
        }
        // The downloaded file needs a content Uri for the trim screen; without one the flow stops
        // silently.
        Uri uri = VideoHelper.getVideoContentUri(getApplicationContext(), videoFile);
        if (uri == null) {
            return;
        }
        startTrimVideoActivity(new LocalVideoInfo(videoFile, uri.toString()));
    }

    @OnProgress(DownloadVideoFileTask.class)
    public void downloadVideoFileTask_progress(@Param("com.telly.groundy.key.PROGRESS") int progress) {
        // Shows the task's reported progress value in the dialog text.
        progressDialogHelper.updateProgressText(null,
                getString(R.string.WaitC_please_format, progress));
    }

    /**
     * Hides the play icon once the fade-out started in playVideo has finished.
     */
    private final Runnable playAnimationEnd = new Runnable() {
        @Override
        public void run() {
            play_imageView.setVisibility(View.GONE);
        }
    };

    /**
     * Handler for each FFmpeg run: onStart opens the processing dialog, onSuccess advances the
     * queue, onFailure stops it.
     */
    private final ExecuteBinaryResponseHandler ffmpegExecuteResponseHandler = new ExecuteBinaryResponseHandler() {

        @Override
        public void onStart() {
            progressDialogHelper.showProgressDialog(R.string.Processing,
                    R.string.Trimming_video_please_wait, false);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String message) {
            // Builds a LocalVideoInfo from the output file, its content Uri and newVideoDuration.
            // A missing Uri or an empty queue stops the chain with an error.
            Uri uri = VideoHelper.getVideoContentUri(getApplicationContext(), trimmedVideoFile);
            if (uri == null || untrimmedVideos.isEmpty()) {
                progressDialogHelper.dismissDialog();
                alertDialogHelper.showError(R.string.Cropping_failed);
                return;
            }
            LocalVideoInfo localVideoInfo =
                    new LocalVideoInfo(trimmedVideoFile, uri.toString(), Long.valueOf(newVideoDuration));
            UntrimmedVideoFileInfo untrimmedVideoItemInfo = untrimmedVideos.get(0);
            // The position recorded by checkIsVideoFit indexes baseMediaItemsList, so the trimmed
            // file replaces the original entry in place.
            baseMediaItemsList.set(untrimmedVideoItemInfo.position, localVideoInfo);
            // Dequeues the finished item and starts the next pass; the progress dialog stays open
            // until processVideoTrimming finds the queue empty and returns the list.
            untrimmedVideos.remove(0);
            processVideoTrimming();
        }

        @Override
        public void onFailure(String message) {
            // A failure is logged and ends the chain; the remaining queue is kept and the screen
            // stays open.
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            progressDialogHelper.dismissDialog();
            alertDialogHelper.showError(R.string.Cropping_failed);
        }

        @Override
        public void onProgress(String message) {

        }
    };

    private final AnalyticsListener videoRendererEventListener =
            new AnalyticsListener() {

                @Override
                public void onVideoEnabled(EventTime eventTime, DecoderCounters counters) {}

                @Override
                public void onVideoDecoderInitialized(EventTime eventTime, String decoderName,
                                                      long initializedTimestampMs, long initializationDurationMs) {}

                @Override
                public void onVideoInputFormatChanged(EventTime eventTime, Format format) {}

                @Override
                public void onDroppedVideoFrames(EventTime eventTime, int count, long elapsedMs) {}

                @Override
                public void onVideoSizeChanged(EventTime eventTime, int width, int height,
                                               int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    // Portrait frames fix the width and others fix the height, e.g. 720 wide by
                    // 1280 high gives RESIZE_MODE_FIXED_WIDTH, and a square frame gives
                    // FIXED_HEIGHT.
                    if (height > width) {
                        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                    } else {
                        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    }
                }

                @Override
                public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {}

                @Override
                public void onVideoDisabled(EventTime eventTime, DecoderCounters counters) {}
            };

    private final Player.EventListener eventListener =
            new Player.EventListener() {

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups,
                                            TrackSelectionArray trackSelections) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Stored so the play and pause guards know when the player is usable.
                    videoPlaybackState = playbackState;
                    if (playbackState == ExoPlayer.STATE_READY) {
                        play_imageView.setVisibility(View.VISIBLE);
                    } else if (playbackState == ExoPlayer.STATE_ENDED) {
                        firstFrame_imageView.setVisibility(View.VISIBLE);
                        play_imageView.setVisibility(View.VISIBLE);
                        play_imageView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(400).start();
                        initExoPlayer();
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Playback errors are only logged; the UI is left as it is.
                    FirebaseCrashlytics.getInstance().recordException(error);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }
            };
    private View.OnClickListener mediaItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Picking a different item hides the player view; setSelectedPosition shows it again
            // only if the new item is a video.
            int position = media_recyclerView.getChildAdapterPosition(view);
            if (position != currentMediaPosition && simpleExoPlayerView != null) {
                simpleExoPlayerView.setVisibility(View.GONE);
            }
            setSelectedPosition(position);
        }
    };
    private View.OnLongClickListener mediaItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Long press enters reorder mode with the pressed item selected; the return value
            // tells the view whether the press was handled.
            int position = media_recyclerView.getChildAdapterPosition(view);
            return reorderPhotos_begin(position);
        }
    };
    private EditMediaAdapter.Callbacks adapterCallbacks = new EditMediaAdapter.Callbacks() {

        @Override
        public View.OnClickListener getMediaItemClickListener() {
            return mediaItemClickListener;
        }

        @Override
        public View.OnLongClickListener getMediaItemLongClickListener() {
            return mediaItemLongClickListener;
        }

        @Override
        public void moveMedia(EditMediaAdapter.BaseMediaItem baseMediaItem, int shift) {
            if (baseMediaItem instanceof EditMediaAdapter.IMediaItem) {
                EditMediaAdapter.IMediaItem mediaItem = (EditMediaAdapter.IMediaItem) baseMediaItem;
                BaseMediaInfo mediaInfo = mediaItem.getMediaInfo();
                int index;
                // Moves the item by one step only; the sign of shift sets the direction and its
                // size is ignored, and zero does nothing. E.g. [A, B, C] with B and shift -1 gives
                // [B, A, C] and selects index 0.
                if (shift < 0) {
                    index = baseMediaItemsList.indexOf(mediaInfo);
                    if (index > 0) {
                        baseMediaItemsList.remove(index);
                        index--;
                        baseMediaItemsList.add(index, mediaInfo);
                        refreshMediaList();
                        setSelectedPosition(index);
                    }
                } else
                    if (shift > 0) {
                        index = baseMediaItemsList.indexOf(mediaInfo);
                        // The last item cannot move further down, just as the first cannot move
                        // up.
                        if (index < baseMediaItemsList.size() - 1) {
                            baseMediaItemsList.remove(index);
                            index++;
                            baseMediaItemsList.add(index, mediaInfo);
                            refreshMediaList();
                            setSelectedPosition(index);
                        }
                    }
            }
        }
    };

    private void initExoPlayer() {
        if (videoUri == null) {
            return;
        }
        // Any previous player is released before a new one is built for videoUri.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        // Adaptive track selection with the default load control; the progressive source plays a
        // single file.
        simpleExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        String userAgent = Util.getUserAgent(this, getString(R.string.ViralVet));
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
        simpleExoPlayer.addListener(eventListener);
        simpleExoPlayer.addAnalyticsListener(videoRendererEventListener);
        // Fixed height until onVideoSizeChanged reports the real frame shape; the built-in
        // controller is off because taps go through videoView_touch and the play icon.
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setPlayer(simpleExoPlayer);
        simpleExoPlayer.prepare(mediaSource);
    }

    private void releaseExoPlayer() {
        // State goes to IDLE first, so the play and pause guards stop touching the released
        // player.
        videoPlaybackState = ExoPlayer.STATE_IDLE;
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
        trackSelector = null;
    }

    private void checkStoragePermission() {
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Already granted: mark it and build the list now. Otherwise show the rationale when the
        // system asks for it, then request; the answer arrives in onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                alertDialogHelper.showMessageNotCancelable(R.string.Permissions_request,
                        R.string.Application_requires_WRITE_STORAGE_permission_to_edit_media,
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
            isStoragePermissionGranted = true;
            refreshMediaList();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_STORAGE);
    }

    private void checkListOnVideoContaining() {
        boolean containVideo = false;
        // Only local videos trigger the notice; server videos do not.
        for (BaseMediaInfo info : baseMediaItemsList) {
            if (info instanceof LocalVideoInfo) {
                containVideo = true;
                break;
            }
        }
        if (containVideo) {
            showFirstVideoDialog();
        }
    }

    private void showFirstVideoDialog() {
        // The preference flag is set only from the OK button and the dialog cannot be cancelled,
        // so the notice returns on each fresh start until the user presses OK.
        if (!preferences.isUserSawFirstVideoDialog().get()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.Oooh_video)
                    .setMessage(R.string.Videos_are_limited_to_15_seconds_in_duration)
                    .setPositiveButton(R.string.OK_thanks, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    preferences.isUserSawFirstVideoDialog().put(true);
                                }
                            }
                    )
                    .setCancelable(false)
                    .create();
            alertDialogHelper.showDialog(dialog);
        }
    }

    private void startTrimVideoActivity(LocalVideoInfo localVideoInfo) {
        TrimVideoActivity_.intent(this)
                .localVideoInfo(localVideoInfo)
                .startForResult(REQUEST_CODE_TRIM_VIDEO);
        overridePendingTransition(4);
    }

    private void refreshMediaIfAdapterEmpty() {
        if (editMediaAdapter.items.isEmpty()) {
            refreshMediaList();
        }
    }

    private void processVideoTrimming() {
        // Handles the head of the queue: creates a fresh output file, computes a centered square
        // crop and a capped length, and starts FFmpeg asynchronously. An empty queue closes the
        // dialog and returns the list.
        if (!untrimmedVideos.isEmpty()) {
            try {
                File tmpFilesDir = FileSystem.getAndCreateTmpFilesDir();
                trimmedVideoFile = FileSystem.getAndCreateNewVideoFile("trimmed_video_", tmpFilesDir);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                progressDialogHelper.dismissDialog();
                handleUnknownException(e);
                return;
            }
            // trimmedVideoFile keeps its value from the previous pass; a failed file creation
            // returns above, so the old output path is not reused.
            if (trimmedVideoFile == null) {
                return;
            }
            UntrimmedVideoFileInfo untrimmedVideoItemInfo = untrimmedVideos.get(0);
            int untrimmedWidth = untrimmedVideoItemInfo.height;
            int untrimmedHeight = untrimmedVideoItemInfo.width;
            long originalVideoDuration = untrimmedVideoItemInfo.duration;
            String videoPath = untrimmedVideoItemInfo.videoPath;
            int startPositionMs = 0;
            String outputVideoFilePath = trimmedVideoFile.getPath();
            // crop the video to a centered square
            int reduceSize;
            int cropOffsetTop;
            int cropOffsetLeft;
            // E.g. untrimmedWidth 1280 and untrimmedHeight 720 give reduceSize 560 and
            // cropOffsetTop 280; the other way round gives cropOffsetLeft 280 and untrimmedHeight
            // becomes 720. Either way untrimmedHeight ends as the smaller side, which is passed as
            // the square side.
            if (untrimmedWidth > untrimmedHeight) {
                reduceSize = untrimmedWidth - untrimmedHeight;
                cropOffsetTop = reduceSize / 2;
                cropOffsetLeft = 0;
            } else {
                reduceSize = untrimmedHeight - untrimmedWidth;
                cropOffsetLeft = reduceSize / 2;
                cropOffsetTop = 0;
                untrimmedHeight = untrimmedWidth;
            }
            // the duration is capped at 15 seconds
            int videoDurationSec;
            if (originalVideoDuration > 15000L) {
                videoDurationSec = 15;
            } else {
                // The length is rounded up to whole seconds so no part of the end is cut, e.g.
                // 9900 ms gives 10 seconds.
                videoDurationSec = (int) Math.ceil(originalVideoDuration / 1000.0);
            }
            // startPositionMs is 0 here, so this is videoDurationSec times 1000, e.g. 10 seconds
            // gives 10000.
            newVideoDuration = (videoDurationSec + startPositionMs) * 1000;
            String[] command = VideoHelper.createFFmpegCommand(videoPath, outputVideoFilePath,
                    startPositionMs, videoDurationSec, untrimmedHeight,
                    cropOffsetLeft, cropOffsetTop, true);
            execFFmpegCommand(command);
        } else {
            progressDialogHelper.dismissDialog();
            setResultOk();
        }
    }

    private void execFFmpegCommand(String[] command) {
        // Returns at once; results reach ffmpegExecuteResponseHandler, which drives the next pass.
        ffmpeg.execute(command, ffmpegExecuteResponseHandler);
    }

    private void setupFFmpeg() {
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        // An unsupported device is logged and passed to the generic handler; the instance is still
        // kept.
        if (!ffmpeg.isSupported()) {
            Exception exception =
                    new Exception(getString(R.string.cant_load_ffmpeg_binary_device_unsupported));
            FirebaseCrashlytics.getInstance().recordException(exception);
            handleUnknownException(exception);
        }
    }

    private void playVideo() {
        if (videoPlaybackState != ExoPlayer.STATE_READY) {
            return;
        }
        // Removes the first-frame overlay and fades and grows the play icon, which
        // playAnimationEnd hides when the animation ends.
        firstFrame_imageView.setVisibility(View.GONE);
        play_imageView.animate().alpha(0.0f).scaleX(1.5f).scaleY(1.5f).setDuration(400)
                .withEndAction(playAnimationEnd).start();
        simpleExoPlayer.setPlayWhenReady(true);
    }

    private void pauseVideo() {
        if (videoPlaybackState != ExoPlayer.STATE_READY) {
            return;
        }
        play_imageView.setVisibility(View.VISIBLE);
        play_imageView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(400).start();
        // Brings the icon back at full size and opacity before pausing.
        simpleExoPlayer.setPlayWhenReady(false);
    }

    private void refreshMediaList() {
        // Both the adapter items and the trim queue are rebuilt from scratch, so earlier entries
        // never linger.
        editMediaAdapter.items.clear();
        untrimmedVideos.clear();
        for (int position = 0; position < baseMediaItemsList.size(); position++) {
            BaseMediaInfo mediaInfo = baseMediaItemsList.get(position);
            if (mediaInfo instanceof LocalPhotoInfo) {
                PhotoItem photoItem = new PhotoItem((BaseMediaInfo.IPhotoType) mediaInfo);
                editMediaAdapter.items.add(photoItem);
            } else if (mediaInfo instanceof ServerPhotoInfo) {
                PhotoItem photoItem = new PhotoItem((BaseMediaInfo.IPhotoType) mediaInfo);
                editMediaAdapter.items.add(photoItem);
            } else if (mediaInfo instanceof LocalVideoInfo) {
                LocalVideoInfo localVideoInfo = (LocalVideoInfo) mediaInfo;
                VideoItem videoItem = new VideoItem((BaseMediaInfo.IVideoType) localVideoInfo);
                // Only local videos are checked, so server videos are never queued for trimming.
                checkIsVideoFit(localVideoInfo, position);
                editMediaAdapter.items.add(videoItem);
            } else if (mediaInfo instanceof ServerVideoInfo) {
                VideoItem videoItem = new VideoItem((BaseMediaInfo.IVideoType) mediaInfo);
                editMediaAdapter.items.add(videoItem);
            } else if (mediaInfo == null) {
                // Null or unknown entries are fatal, because every list entry needs its adapter
                // item to keep positions aligned.
                throw new RuntimeException("baseMediaInfo is null");
            } else {
                throw new RuntimeException("Not supported baseMediaInfo: "
                        + mediaInfo.getClass().getName());
            }
        }

        if (!editMediaAdapter.items.isEmpty()) {
            // Re-selects the old position, which must still be in range: setSelectedPosition reads
            // items at that index.
            setSelectedPosition(currentMediaPosition);
        }

        editMediaAdapter.notifyDataSetChanged();
    }

    @SneakyThrows
    private void checkIsVideoFit(LocalVideoInfo localVideoInfo, int position) {
        // Reads duration and frame size, using the file path when the content resolver gives one
        // and the Uri otherwise. @SneakyThrows lets checked exceptions from the helpers pass
        // unchecked.
        ContentResolver resolver = getContentResolver();
        String videoPath = VideoHelper.getVideoInfo(resolver, localVideoInfo.uriString,
                MediaStore.Video.Media.DATA);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (videoPath != null) {
            retriever.setDataSource(videoPath);
        } else {
            retriever.setDataSource(this, Uri.parse(localVideoInfo.uriString));
        }

        long videoDuration = VideoHelper.getVideoDuration(retriever, resolver, localVideoInfo.uriString);
        SparseIntArray array = VideoHelper.getVideoSize(retriever);
        // Index 0 of the size array is read as width and index 1 as height.
        int videoWidth = array.get(0);
        int videoHeight = array.get(1);
        retriever.release();
        // A video fits only if shorter than 16000 ms, square and at most 480 wide. E.g. 15900 ms
        // at 480x480 fits; 16000 ms or 640x640 is queued.
        boolean lengthIsFit = videoDuration < (15 + 1) * 1000;
        boolean sizeIsFit = videoWidth == videoHeight;
        boolean resolutionIsFit = videoWidth <= 480;
        if (!lengthIsFit || !sizeIsFit || !resolutionIsFit) {
            // With no file path from the content resolver, FFmpeg trims the file handed in.
            String sourcePath = videoPath != null ? videoPath : localVideoInfo.file.getPath();
            UntrimmedVideoFileInfo untrimItemInfo =
                    new UntrimmedVideoFileInfo(position, videoHeight, videoWidth, videoDuration, sourcePath, localVideoInfo);
            untrimmedVideos.add(untrimItemInfo);
        }
    }

    @SneakyThrows
    private void setSelectedPosition(int newPosition) {
        // Pauses first, marks only the new position as checked, then shows the photo or video
        // controls for the item there.
        pauseVideo();
        for (int p = 0; p < editMediaAdapter.items.size(); p++) {
            Object object = editMediaAdapter.items.get(p);
            if (object instanceof EditMediaAdapter.BaseMediaItem) {
                EditMediaAdapter.BaseMediaItem baseMediaItem = (EditMediaAdapter.BaseMediaItem) object;
                baseMediaItem.isChecked = (newPosition == p);
            }
        }
        currentMediaPosition = newPosition;

        Object object = editMediaAdapter.items.get(currentMediaPosition);
        if (object instanceof PhotoItem) {
            videoButtons_view.setVisibility(View.GONE);
            photoButtons_view.setVisibility(View.VISIBLE);
            PhotoItem photoItem = (PhotoItem) object;
            String imageUrl = photoItem.photoTypeInfo.getFullPhotoUrl();
            // Picasso loads the full photo, fitted and centre-cropped.
            Picasso.with(this).load(imageUrl).fit().centerCrop().into(photo_imageView);
        } else if (object instanceof VideoItem) {
            firstFrame_imageView.setVisibility(View.VISIBLE);
            videoButtons_view.setVisibility(View.VISIBLE);
            photoButtons_view.setVisibility(View.GONE);
            simpleExoPlayerView.setVisibility(View.VISIBLE);
            play_imageView.setVisibility(View.VISIBLE);
            // Taps are ignored from here until the new player reports READY.
            videoPlaybackState = ExoPlayer.STATE_IDLE;
            VideoItem videoItem = (VideoItem) object;
            String videoUrl = videoItem.videoTypeInfo.getFullVideoUrl();
            videoUri = Uri.parse(videoUrl);

            // Without a stored first-frame URL the frame at time 0 is decoded from the file or
            // Uri.
            if (videoItem.videoTypeInfo.getFirstFrameImageUrl() == null) {
                ContentResolver resolver = getContentResolver();
                String videoPath = VideoHelper.getVideoInfo(resolver, videoUrl, MediaStore.Video.Media.DATA);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (videoPath != null) {
                        retriever.setDataSource(videoPath);
                    } else {
                        retriever.setDataSource(this, videoUri);
                    }
                    // A failed decode is only logged; the overlay keeps its previous image.
                    firstFrameBitmap = retriever.getFrameAtTime(0);
                    firstFrame_imageView.setImageBitmap(firstFrameBitmap);
                } catch (RuntimeException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } finally {
                    retriever.release();
                }
            } else {
                String imageUrl = videoItem.videoTypeInfo.getFirstFrameImageUrl();
                Picasso.with(this).load(imageUrl).fit().centerCrop().into(firstFrame_imageView);
            }
            // Builds the player for videoUri, replacing any earlier one.
            initExoPlayer();
        }
        editMediaAdapter.notifyDataSetChanged();
        // In reorder mode the strip scrolls to keep the selection in view.
        if (state == STATE_MEDIA_REORDERING) {
            media_recyclerView.smoothScrollToPosition(currentMediaPosition);
        }
    }

    private void deleteCurrentMedia(int currPhotoPos) {
        Object object = editMediaAdapter.items.get(currPhotoPos);
        // The entry is removed from baseMediaItemsList by equality with the info behind the
        // adapter item.
        if (object instanceof EditMediaAdapter.IMediaItem) {
            EditMediaAdapter.IMediaItem item = (EditMediaAdapter.IMediaItem) object;
            baseMediaItemsList.remove(item.getMediaInfo());
        }
        if (!baseMediaItemsList.isEmpty()) {
            // For any position but the first, the selection moves back one step before the
            // rebuild.
            if (currPhotoPos != 0) {
                currentMediaPosition--;
            } else {
                currentMediaPosition = 0;
            }
            refreshMediaList();
        } else {
            // Deleting the last item returns the now-empty list and closes the screen.
            setResultOk();
        }
    }

    private BaseMediaInfo getSelectedMediaInfo() {
        // Maps the selected adapter item back to its list entry; any other item type throws with
        // its class name.
        Object object = editMediaAdapter.items.get(currentMediaPosition);
        if (object instanceof PhotoItem) {
            PhotoItem photoItem = (PhotoItem) object;
            return (BaseMediaInfo) photoItem.photoTypeInfo;
        } else if (object instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) object;
            return (BaseMediaInfo) videoItem.videoTypeInfo;
        }
        throw new RuntimeException(object.getClass().getName());
    }

    private void setResultOk() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The whole list is put in the result intent as a serializable extra, and the screen
        // closes.
        bundle.putSerializable(RESULT_KEY_MEDIA_ITEMS_LIST, baseMediaItemsList);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setResultCanceled() {
        // Only sets the result code; callers close the screen themselves.
        setResult(Activity.RESULT_CANCELED);
    }

    private void setState(int newState, boolean refreshUI) {
        state = newState;
        // refreshUI false changes the state without touching the views.
        if (refreshUI) {
            refreshState();
        }
    }

    private void refreshState() {
        // Keeps overlay, adapter reorder mode and menu in step with state.
        boolean isReorderMode = state == STATE_MEDIA_REORDERING;
        reorderingMedias_view.setVisibility(isReorderMode ? View.VISIBLE : View.GONE);
        editMediaAdapter.setIsInReorderMode(isReorderMode);
        editMediaAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    private boolean reorderPhotos_begin(int positionForSelect) {
        // An existing reorder session is ended first, so a new one always starts from normal state
        // with the new selection.
        if (state == STATE_MEDIA_REORDERING) {
            reorderPhotos_end();
        }
        if (state != STATE_NORMAL) {
            return false;
        }
        setSelectedPosition(positionForSelect);
        setState(STATE_MEDIA_REORDERING, true);
        return true;
    }

    private boolean reorderPhotos_begin() {
        // A negative selection is refused without starting reorder mode.
        return currentMediaPosition >= 0 && reorderPhotos_begin(currentMediaPosition);
    }

    private void reorderPhotos_end() {
        // Ending is only meaningful while reordering; otherwise this does nothing.
        if (state != STATE_MEDIA_REORDERING) {
            return;
        }
        setState(STATE_NORMAL, true);
    }

    private void replaceMediaItem(BaseMediaInfo foundMediaInfo, BaseMediaInfo newMediaInfo,
                                  boolean isListRefreshNeeded) {
        // Replaces by equality at the same index; if the old entry is missing the new one is
        // appended. E.g. [A, B, C] with B and D gives [A, D, C]; with an absent X it gives [A, B,
        // C, D].
        int index = baseMediaItemsList.indexOf(foundMediaInfo);
        if (index > -1) {
            baseMediaItemsList.remove(index);
        } else {
            index = baseMediaItemsList.size();
        }
        baseMediaItemsList.add(index, newMediaInfo);

        // The rebuild re-checks any new local video against the trim limits.
        if (isListRefreshNeeded) {
            refreshMediaList();
        }
    }
}
