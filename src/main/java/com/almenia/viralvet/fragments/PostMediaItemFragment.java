/*
 * Shows one media slot of a post as an "add media" button, a photo, or a looping muted-by-default
 * video, depending on state. initViews picks the container. For photos it loads a server URL or a
 * local file with Picasso. For video it shows a first-frame preview, taken from a server preview
 * URL or extracted locally with MediaMetadataRetriever, and records videoUri. onResume builds an
 * ExoPlayer for videoUri and onPause pauses and releases it, so a player exists only while
 * resumed. The player listener copies each state into videoPlaybackState; on READY it detects
 * audio, shows the icons and may autoplay. Every play, pause and tap path is ignored unless that
 * state is READY.
 */
package com.almenia.viralvet.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnonia.support.actions.Action1;
import com.squareup.picasso.Picasso;
import com.almenia.viralvet.CallbackReceiverHelpers;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.entities.LocalVideoInfo;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.data.entities.ServerVideoInfo;
import com.almenia.viralvet.utils.VideoHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

import lombok.SneakyThrows;

public class PostMediaItemFragment
		extends BaseFragment
{
    public static final int STATE_ADD_PHOTO_BUTTON = 0;
    public static final int STATE_PHOTO = 1;
    public static final int STATE_VIDEO = 2;
    /**
     * Only mode 11 shows the progress bar, calls videoLoadingCallback and autoplays. Any other
     * mode, such as 21, leaves playback to the user's taps.
     */
    public static final int MODE_POST_VIEW_FRAGMENT = 11;             /* View post */
    public static final int MODE_POST_EDIT_FRAGMENT = 21;             /* Edit post */

    @ViewById
    protected View addPhotoButton_view;
    @ViewById
    protected View photo_view;
    @ViewById
    protected ImageView photo_imageView;
    @ViewById
    protected View videoContainer_view;
    @ViewById
    protected PlayerView simpleExoPlayerView;
    @ViewById
    protected ImageView play_imageView;
    @ViewById
    protected ImageView audioState_imageView;
    @ViewById
    protected ImageView firstFrame_imageView;
    @ViewById
    protected ProgressBar progressBar;

    protected int state;
    protected int mode;
    protected LocalPhotoInfo localPhotoInfo;
    protected LocalVideoInfo localVideoInfo;
    protected Uri videoUri;
    protected ServerPhotoInfo serverPhotoInfo;
    protected ServerVideoInfo serverVideoInfo;
    protected boolean isAudioEnabled;
    /**
     * Mirrors the player's last reported state. It is reset to IDLE on release and destroy, so tap
     * handlers ignore input when no player is ready.
     */
    protected int videoPlaybackState = ExoPlayer.STATE_IDLE;
    /**
     * Updated by setUserVisibleHint and used to gate autoplay, so an off-screen page does not
     * start playing.
     */
    protected boolean isFragmentVisible;

    private Callbacks callbacks;
    private Action1<ServerPhotoInfo> onPhotoClickListener;
    private PostViewAdapter.VideoLoadingCallback videoLoadingCallback;
    private SimpleExoPlayer simpleExoPlayer;
    private MappingTrackSelector trackSelector;
    /**
     * Kept so onDestroy can recycle the locally extracted preview frame.
     */
    private Bitmap firstFrameBitmap;

    /**
     * Runs at the end of the fade-out in playVideo, removing the icon from layout instead of
     * leaving it at alpha 0.
     */
    private final Runnable playAnimationEnd = new Runnable()
    {
        @Override
        public void run()
        {
            play_imageView.setVisibility(View.GONE);
        }
    };

    private final Player.EventListener eventListener = new Player.EventListener()
    {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason)
        {
        }

        @Override
        public void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray selections)
        {
        }

        @Override
        public void onLoadingChanged(boolean isLoading)
        {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // Stored for every state, not just READY. While buffering or ended, playVideo and
            // pauseVideo therefore do nothing.
            videoPlaybackState = playbackState;

            switch(playbackState)
            {
                case ExoPlayer.STATE_READY:
                    if(mode == MODE_POST_VIEW_FRAGMENT && videoLoadingCallback != null)
                        videoLoadingCallback.onVideoLoaded();

                    // check for audio is set in media material or not
                    final MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                    // No mapped track info yet means the icons stay hidden and no autoplay happens
                    // for this callback.
                    if(currentMappedTrackInfo == null)
                        return;

                    boolean isAudioSupported = false;

                    // Audio counts as present only if some renderer with at least one track group
                    // is an audio renderer. Example: a clip with only a video stream finds none,
                    // so the audio icon is disabled and shows the mute image.
                    for(int i = 0; i < currentMappedTrackInfo.getRendererCount(); i++)
                    {
                        if(currentMappedTrackInfo.getTrackGroups(i).length == 0)
                            continue;

                        final int type = simpleExoPlayer.getRendererType(i);

                        if(type == C.TRACK_TYPE_AUDIO)
                        {
                            isAudioSupported = true;
                            break;
                        }
                    }

                    audioState_imageView.setVisibility(View.VISIBLE);
                    play_imageView.setVisibility(View.VISIBLE);

                    if(!isAudioSupported)
                    {
                        audioState_imageView.setEnabled(false);
                        audioState_imageView.setImageResource(R.drawable.ic_audio_mute);
                    }
                    else
                        checkAudioState(false);

                    // Autoplay needs all three conditions; otherwise the play icon stays visible
                    // and waits for a tap.
                    if(playWhenReady && mode == MODE_POST_VIEW_FRAGMENT && isFragmentVisible)
                        playVideo();

                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error)
        {
			// Errors are only reported; videoPlaybackState keeps its last value.
			FirebaseCrashlytics.getInstance().recordException(error);
        }

        @Override
        public void onPositionDiscontinuity(int reason)
        {
        }
    };

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
        // callbacks may end up null, so every use below checks it first.
        callbacks = CallbackReceiverHelpers.tryReceive(context, Callbacks.class);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A fresh player is built on each resume because onPause releases it. Without a videoUri,
        // initExoPlayer returns early and no player is made.
        if(state == STATE_VIDEO)
            initExoPlayer();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if(state == STATE_VIDEO)
        {
            // Pause runs first, while the state may still be READY; releaseExoPlayer then resets
            // the state to IDLE.
            pauseVideo(false);
            releaseExoPlayer();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(firstFrameBitmap != null)
            firstFrameBitmap.recycle();
        videoPlaybackState = ExoPlayer.STATE_IDLE;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        this.isFragmentVisible = isVisibleToUser;

        if(isVisibleToUser)
        {
            // Becoming visible in view mode sets playWhenReady. If the player is not READY yet,
            // the listener's READY branch starts playback later instead.
            if(mode == MODE_POST_VIEW_FRAGMENT && simpleExoPlayer != null && !simpleExoPlayer.getPlayWhenReady())
            {
                simpleExoPlayer.setPlayWhenReady(true);
                playVideo();
            }
        }
        else
        {
            // Leaving view pauses without animation, so the play icon snaps back at once.
            if(simpleExoPlayer != null && simpleExoPlayer.getPlayWhenReady())
                pauseVideo(false);
        }
    }

    @AfterViews
    @SneakyThrows
    protected void initViews()
    {
        switch(state)
        {
            case STATE_ADD_PHOTO_BUTTON:
                addPhotoButton_view.setVisibility(View.VISIBLE);
                break;
            case STATE_PHOTO:
                photo_view.setVisibility(View.VISIBLE);

                // A server photo takes priority over a local one when both are set.
                if(serverPhotoInfo != null)
                    Picasso.with(getActivity()).load(serverPhotoInfo.media.getUrl()).fit().centerCrop().into(photo_imageView);
                else if(localPhotoInfo != null)
                    Picasso.with(getActivity()).load(localPhotoInfo.file).fit().centerCrop().into(photo_imageView);

                break;
            case STATE_VIDEO:

                if(callbacks != null)
                {
	                // When the host provides Callbacks, the audio icon's bottom margin is raised
	                // to the offset_big2 dimension.
	                ViewGroup.MarginLayoutParams rlp = ((ViewGroup.MarginLayoutParams) audioState_imageView.getLayoutParams());
	                rlp.bottomMargin = (int)getResources().getDimension(R.dimen.offset_big2);

                }

                videoContainer_view.setVisibility(View.VISIBLE);
                firstFrame_imageView.setVisibility(View.VISIBLE);

                if(mode == MODE_POST_VIEW_FRAGMENT)
                    progressBar.setVisibility(View.VISIBLE);

                // load preview by Picasso
                if(serverVideoInfo != null)
                {
                    Picasso.with(getContext()).load(serverVideoInfo.media.previewUrl).fit().centerCrop().into(firstFrame_imageView);
                    videoUri = Uri.parse(serverVideoInfo.media.getUrl());
                }
                else if(localVideoInfo != null)
                {
                    // Looks up the file path behind the content URI through the DATA column. If
                    // that path is empty or rejected, the retriever falls back to reading the URI
                    // itself.
                    final String realVideoPath = VideoHelper.getVideoInfo(getContext().getContentResolver(), localVideoInfo.uriString, MediaStore.Video.Media.DATA);
                    final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

                    try
                    {
                        if(!setDataSourceByPath(mediaMetadataRetriever, realVideoPath))
                            mediaMetadataRetriever.setDataSource(getContext(), Uri.parse(localVideoInfo.uriString));

                        // Frame at time 0 becomes the preview shown until playback starts.
                        firstFrameBitmap = mediaMetadataRetriever.getFrameAtTime(0);

                        firstFrame_imageView.setImageBitmap(firstFrameBitmap);
                    }
                    catch(RuntimeException e)
                    {
                        // A failed extraction is only reported, leaving the preview empty.
                        // videoUri is still set below, so playback can still be attempted.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    finally
                    {
                        // The retriever is released on success and failure alike.
                        mediaMetadataRetriever.release();
                    }

                    videoUri = Uri.parse(localVideoInfo.uriString);
                }

                break;
        }
    }

    /**
     * Returns true only when the path is non-empty and the retriever accepts it. An
     * IllegalArgumentException is turned into false so the caller can use the URI instead.
     */
    private boolean setDataSourceByPath(final MediaMetadataRetriever mediaMetadataRetriever, final String path)
    {
        if(!TextUtils.isEmpty(path))
        {
            try
            {
                mediaMetadataRetriever.setDataSource(path);
                return true;
            }
            catch(IllegalArgumentException e)
            {
                return false;
            }
        }

        return false;
    }

    @Click(R.id.photo_view)
    protected void photo_view_click()
    {
        // Only server photos react to clicks; local photos are ignored.
        if(onPhotoClickListener != null && serverPhotoInfo != null)
            onPhotoClickListener.run(serverPhotoInfo);
    }

    @Click(R.id.addPhotoButton_view)
    protected void addPhotoButton_view_click()
    {
        if(callbacks != null)
            callbacks.addMedia();
    }

    @Click(R.id.play_imageView)
    protected void play_imageView_click()
    {
        // Taps before the player reports READY are dropped.
        if(videoPlaybackState != ExoPlayer.STATE_READY)
            return;

        if(!simpleExoPlayer.getPlayWhenReady())
            playVideo();
    }

    @Click(R.id.audioState_imageView)
    protected void audioState_imageView_click()
    {
        checkAudioState(true);
    }

    @Touch(R.id.videoView)
    protected void videoView_touch(final MotionEvent event)
    {
        if(videoPlaybackState != ExoPlayer.STATE_READY)
            return;

        switch(event.getAction())
        {
            // Only the finger-up event toggles, so one tap means one play/pause switch; down and
            // move events are ignored.
            case MotionEvent.ACTION_UP:
                if(!simpleExoPlayer.getPlayWhenReady())
                    playVideo();
                else
                    pauseVideo(true);
                break;
        }
    }

    // Getters and setters

    public void setOnPhotoClickListener(Action1<ServerPhotoInfo> onPhotoClickListener)
    {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setVideoLoadingCallback(PostViewAdapter.VideoLoadingCallback videoLoadingCallback)
    {
        this.videoLoadingCallback = videoLoadingCallback;
    }

    // Logic

    private void initExoPlayer()
    {
        // With no video URI no player is created, and simpleExoPlayer and trackSelector keep their
        // previous values.
        if(videoUri == null)
            return;

        final ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        // The track selector is kept in a field so the READY handler can inspect the mapped tracks
        // for audio.
        trackSelector = new DefaultTrackSelector(getContext(), videoTrackSelectionFactory);
        final LoadControl loadControl = new DefaultLoadControl();

        simpleExoPlayer = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

        final String userAgent = Util.getUserAgent(getContext(), getString(R.string.ViralVet));
        final DefaultDataSourceFactory factory = new DefaultDataSourceFactory(getContext(), userAgent);
        final ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        final MediaSource videoSource = new ProgressiveMediaSource.Factory(factory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
        // Wrapping the source makes the clip repeat without end.
        final MediaSource loopingSource = new LoopingMediaSource(videoSource);

        // Setting playWhenReady before prepare lets the READY callback see it as true and start
        // playback through playVideo.
        if(mode == MODE_POST_VIEW_FRAGMENT && isFragmentVisible)
            simpleExoPlayer.setPlayWhenReady(true);

        simpleExoPlayer.addListener(eventListener);
        // The built-in controller is turned off; the fragment's own play and audio icons take its
        // place.
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setPlayer(simpleExoPlayer);
        // The listener is added before prepare so the first READY transition is not missed.
        simpleExoPlayer.prepare(loopingSource);
    }

    private void releaseExoPlayer()
    {
        // The state is reset before release so any tap arriving afterwards is ignored.
        videoPlaybackState = ExoPlayer.STATE_IDLE;
        simpleExoPlayer.release();
        simpleExoPlayer = null;
        trackSelector = null;
    }

    private void playVideo()
    {
        if(videoPlaybackState != ExoPlayer.STATE_READY)
            return;

        // The still preview is hidden once real playback begins.
        firstFrame_imageView.setVisibility(View.GONE);

        if(mode == MODE_POST_VIEW_FRAGMENT)
            progressBar.setVisibility(View.GONE);

        // The play icon grows to 1.5x while fading to 0 over 400 ms, then playAnimationEnd hides
        // it.
        play_imageView.animate().alpha(0).scaleX(1.5f).scaleY(1.5f).setDuration(400).withEndAction(playAnimationEnd).start();
        simpleExoPlayer.setPlayWhenReady(true);
    }

    private void pauseVideo(final boolean isAnimation)
    {
        if(videoPlaybackState != ExoPlayer.STATE_READY)
            return;

        // The icon is made visible again and animated back to full opacity and normal scale. A
        // duration of 0 makes the change immediate.
        play_imageView.setVisibility(View.VISIBLE);
        final ViewPropertyAnimator animate = play_imageView.animate().alpha(1).scaleX(1f).scaleY(1f);

        if(isAnimation)
            animate.setDuration(400).start();
        else
            animate.setDuration(0).start();

        simpleExoPlayer.setPlayWhenReady(false);
    }

    private void checkAudioState(final boolean needChangeState)
    {
        // Without a player nothing happens, including toggling, so taps while paused or released
        // have no effect.
        if(simpleExoPlayer == null)
            return;

        // Only a user click toggles; other calls just re-apply the current setting to the icon and
        // volume.
        if(needChangeState)
            isAudioEnabled = !isAudioEnabled;

        if(isAudioEnabled)
        {
            audioState_imageView.setImageResource(R.drawable.ic_audio_on);
            simpleExoPlayer.setVolume(1);
        }
        else
        {
            audioState_imageView.setImageResource(R.drawable.ic_audio_off);
            simpleExoPlayer.setVolume(0);
        }
    }

    // Inner classes and interfaces

    public interface Callbacks
    {
        /**
         * Called when the add-media button is clicked, if the host supplied Callbacks.
         */
        void addMedia();
    }
}
