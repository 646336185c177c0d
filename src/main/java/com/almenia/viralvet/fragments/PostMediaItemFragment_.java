/*
 * Wires a media-item fragment to its arguments, saved state, layout views and click handlers on
 * top of PostMediaItemFragment, using the AndroidAnnotations runtime. Instances come from
 * builder(), which stores mode, state and the photo or video infos in the argument Bundle. In
 * onCreate the arguments are copied into fields and saved playback state is restored, all before
 * the superclass onCreate runs. In onViewCreated the notifier calls onViewChanged, which looks up
 * the views, attaches listeners and then calls initViews. onDestroyView drops every view
 * reference, so lookups return null until the next onCreateView.
 */
package com.almenia.viralvet.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ui.PlayerView;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.entities.LocalVideoInfo;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.data.entities.ServerVideoInfo;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostMediaItemFragment_
        extends PostMediaItemFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Bundle keys used both by the builder setters and by injectFragmentArguments_, so the two
     * sides always agree on names.
     */
    public static final String LOCAL_VIDEO_INFO_ARG = "localVideoInfo";
    public static final String LOCAL_PHOTO_INFO_ARG = "localPhotoInfo";
    public static final String MODE_ARG = "mode";
    public static final String SERVER_PHOTO_INFO_ARG = "serverPhotoInfo";

    public static final String STATE_ARG = "state";
    public static final String SERVER_VIDEO_INFO_ARG = "serverVideoInfo";
    /**
     * Notifier owned by this instance; init_ registers this fragment as its listener, and
     * onViewCreated fires it once for each new view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is non-null only between onCreateView and onDestroyView, and
     * internalFindViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the
        // registerOnViewChangedListener call inside init_ lands on it. The previous notifier is
        // put back after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mode, state, the media infos and the restored playback
        // fields are already set when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed; onViewChanged relies on
        // this and skips listener setup for any view it cannot find.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. Only when it returns null is
        // fragment_post_media_item inflated, with attachToRoot false because the fragment manager
        // adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_post_media_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets the old hierarchy be collected while the
        // fragment object lives on, for example on the back stack. The fields are bound again on
        // the next onViewCreated.
        contentView_ = null;
        videoContainer_view = null;
        firstFrame_imageView = null;
        progressBar = null;
        play_imageView = null;
        audioState_imageView = null;
        simpleExoPlayerView = null;
        photo_view = null;
        photo_imageView = null;
        addPhotoButton_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Order matters: registration needs the notifier that onCreate installed, and saved state
        // is applied after the arguments.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass has seen the view. Views are therefore
        // bound and listeners attached for every new view, including after the view was destroyed
        // and recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id. The generic result is cast to the
        // field's type on assignment, so a view of a different class under the same id fails with
        // ClassCastException.
        videoContainer_view = hasViews.internalFindViewById(R.id.videoContainer_view);
        firstFrame_imageView = hasViews.internalFindViewById(R.id.firstFrame_imageView);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        play_imageView = hasViews.internalFindViewById(R.id.play_imageView);
        audioState_imageView = hasViews.internalFindViewById(R.id.audioState_imageView);
        simpleExoPlayerView = hasViews.internalFindViewById(R.id.simpleExoPlayerView);
        photo_view = hasViews.internalFindViewById(R.id.photo_view);
        photo_imageView = hasViews.internalFindViewById(R.id.photo_imageView);
        addPhotoButton_view = hasViews.internalFindViewById(R.id.addPhotoButton_view);
        if (photo_view != null) {
            photo_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostMediaItemFragment_.this.photo_view_click();
                }
            });
        }
        if (addPhotoButton_view != null) {
            addPhotoButton_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostMediaItemFragment_.this.addPhotoButton_view_click();
                }
            });
        }
        if (play_imageView != null) {
            play_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostMediaItemFragment_.this.play_imageView_click();
                }
            });
        }
        // Tapping the first-frame image does the same as tapping the play icon: both call
        // play_imageView_click.
        if (firstFrame_imageView != null) {
            firstFrame_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostMediaItemFragment_.this.play_imageView_click();
                }
            });
        }
        if (audioState_imageView != null) {
            audioState_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostMediaItemFragment_.this.audioState_imageView_click();
                }
            });
        }
        if (simpleExoPlayerView != null) {
            simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PostMediaItemFragment_.this.videoView_touch(motionEvent);
                    // Returning true consumes every touch, so the player view's own touch handling
                    // never runs and videoView_touch receives the whole gesture from down to up.
                    return true;
                }
            });
        }
        // initViews runs last, once every field above is bound and every listener attached.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Only keys present in the Bundle overwrite fields. An absent key leaves the field
            // untouched, and a key stored with a null info assigns null.
            if (args.containsKey(MODE_ARG)) {
                mode = args.getInt(MODE_ARG);
            }
            if (args.containsKey(STATE_ARG)) {
                state = args.getInt(STATE_ARG);
            }
            if (args.containsKey(SERVER_PHOTO_INFO_ARG)) {
                // The cast throws ClassCastException if the value stored under this key is some
                // other Serializable.
                serverPhotoInfo = (ServerPhotoInfo) args.getSerializable(SERVER_PHOTO_INFO_ARG);
            }
            if (args.containsKey(LOCAL_PHOTO_INFO_ARG)) {
                localPhotoInfo = (LocalPhotoInfo) args.getSerializable(LOCAL_PHOTO_INFO_ARG);
            }
            if (args.containsKey(SERVER_VIDEO_INFO_ARG)) {
                serverVideoInfo = (ServerVideoInfo) args.getSerializable(SERVER_VIDEO_INFO_ARG);
            }
            if (args.containsKey(LOCAL_VIDEO_INFO_ARG)) {
                localVideoInfo = (LocalVideoInfo) args.getSerializable(LOCAL_VIDEO_INFO_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these four playback fields are saved here; mode, state and the media infos come
        // back from the arguments Bundle, which survives fragment recreation.
        outState.putParcelable("videoUri", videoUri);
        outState.putBoolean("isFragmentVisible", isFragmentVisible);
        outState.putBoolean("isAudioEnabled", isAudioEnabled);
        outState.putInt("videoPlaybackState", videoPlaybackState);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // The Bundle is null on first creation, so the fields keep their initial values.
        if (savedInstanceState == null) {
            return;
        }
        // Keys missing from the Bundle give null, false, false and 0 respectively.
        videoUri = (Uri) savedInstanceState.getParcelable("videoUri");
        isFragmentVisible = savedInstanceState.getBoolean("isFragmentVisible");
        isAudioEnabled = savedInstanceState.getBoolean("isAudioEnabled");
        videoPlaybackState = savedInstanceState.getInt("videoPlaybackState");
    }

    /**
     * Fills the FragmentBuilder argument Bundle and produces a PostMediaItemFragment_, so the
     * hooks above run. For example, builder().mode(1).localPhotoInfo(info).build() yields a
     * fragment whose injectFragmentArguments_ sets mode to 1 and localPhotoInfo to info, leaving
     * the other infos untouched.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PostMediaItemFragment> {
        @Override
        public PostMediaItemFragment build() {
            PostMediaItemFragment_ fragment_ = new PostMediaItemFragment_();
            // Arguments must be set before the fragment is attached, because onCreate reads them
            // through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns this so calls chain; setting the same key twice
         * keeps the last value.
         */
        public FragmentBuilder_ mode(int mode) {
            args.putInt(MODE_ARG, mode);
            return this;
        }

        public FragmentBuilder_ state(int state) {
            args.putInt(STATE_ARG, state);
            return this;
        }

        public FragmentBuilder_ serverPhotoInfo(ServerPhotoInfo serverPhotoInfo) {
            args.putSerializable(SERVER_PHOTO_INFO_ARG, serverPhotoInfo);
            return this;
        }

        public FragmentBuilder_ localPhotoInfo(LocalPhotoInfo localPhotoInfo) {
            args.putSerializable(LOCAL_PHOTO_INFO_ARG, localPhotoInfo);
            return this;
        }

        public FragmentBuilder_ serverVideoInfo(ServerVideoInfo serverVideoInfo) {
            args.putSerializable(SERVER_VIDEO_INFO_ARG, serverVideoInfo);
            return this;
        }

        public FragmentBuilder_ localVideoInfo(LocalVideoInfo localVideoInfo) {
            args.putSerializable(LOCAL_VIDEO_INFO_ARG, localVideoInfo);
            return this;
        }
    }
}
