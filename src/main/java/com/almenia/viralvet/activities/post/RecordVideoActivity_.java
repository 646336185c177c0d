/*
 * Subclass of RecordVideoActivity that supplies the dialog helpers, saved camera and video state,
 * bound views, click and touch handlers, the options menu and activity-result routing. onCreate
 * makes this activity's notifier current while init_ runs before super.onCreate. init_ fetches the
 * progress and alert dialog helpers and restores the saved fields. Inflating the layout then
 * triggers onViewChanged, which binds every view, attaches the listeners and calls initViews. The
 * finish menu item and the result for request code 222 are forwarded to the parent's handlers, and
 * IntentBuilder_ starts the screen without extras.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.PlayerView;
import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.ProgressDialogHelper_;
import com.almenia.viralvet.views.CameraContainerView;
import com.almenia.viralvet.views.FocusView;

import java.io.File;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordVideoActivity_ extends com.almenia.viralvet.activities.post.RecordVideoActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; it is only made current during init_ and super.onCreate, so this
     * activity registers on its own notifier rather than on another component's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept here and put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating last means view binding and initViews see the helpers and the restored state
        // already assigned.
        setContentView(R.layout.activity_record_video);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type only surfaces as a ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helpers are assigned before super.onCreate, so they are already set for anything the
        // parent does during its own onCreate.
        progressDialogHelper = ProgressDialogHelper_.getInstance_(this);
        alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        // This screen reads no intent extras, so unlike the other screens there is no injection
        // step.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify listeners, so replacing the content rebinds every view field
        // and reruns initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RecordVideoActivity_.IntentBuilder_ intent(Context context) {
        return new RecordVideoActivity_.IntentBuilder_(context);
    }

    public static RecordVideoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RecordVideoActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        // Fields without a cast stay plain View references; any id missing from the layout leaves
        // its field null.
        playContainer_view = hasViews.internalFindViewById(R.id.playContainer_view);
        recordContainer_view = hasViews.internalFindViewById(R.id.recordContainer_view);
        simpleExoPlayerView = ((PlayerView) hasViews.internalFindViewById(R.id.simpleExoPlayerView));
        play_imageView = ((ImageView) hasViews.internalFindViewById(R.id.play_imageView));
        cameraContainerView = ((CameraContainerView) hasViews.internalFindViewById(R.id.cameraContainerView));
        focusView = ((FocusView) hasViews.internalFindViewById(R.id.focusView));
        videoContainer_view = hasViews.internalFindViewById(R.id.videoContainer_view);
        timeline_progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.timeline_progressBar));
        flashOnOff_button = hasViews.internalFindViewById(R.id.flashOnOff_button);
        changeCam_button = hasViews.internalFindViewById(R.id.changeCam_button);
        flashOnOff_textView = ((TextView) hasViews.internalFindViewById(R.id.flashOnOff_textView));
        changeCam_imageView = ((ImageView) hasViews.internalFindViewById(R.id.changeCam_imageView));
        recordVideo_imageButton = ((ImageButton) hasViews.internalFindViewById(R.id.recordVideo_imageButton));
        videoPositionIndicator_view = hasViews.internalFindViewById(R.id.videoPositionIndicator_view);
        videoTimeline_view = hasViews.internalFindViewById(R.id.videoTimeline_view);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids silently drops that action.
        if (flashOnOff_button!= null) {
            flashOnOff_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    flashOnOff_button_click();
                }

            }
            );
        }
        if (recordVideo_imageButton!= null) {
            recordVideo_imageButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    recordVideo_imageButton_click();
                }

            }
            );
        }
        if (changeCam_button!= null) {
            changeCam_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changeCam_button_click();
                }

            }
            );
        }
        if (play_imageView!= null) {
            play_imageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    play_imageView_click();
                }

            }
            );
        }
        if (simpleExoPlayerView!= null) {
            // Every touch event goes to videoView_touch, and returning true consumes it, so the
            // player view's own touch handling never receives these events.
            simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    videoView_touch(motionEvent);
                    return true;
                }

            }
            );
        }
        // initViews runs last, after every view and listener is in place.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.record_video_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the finish item is handled here; returning true consumes it, and all other items go
        // to the parent.
        if (item.getItemId() == R.id.finish_menuItem) {
            finish_menuItem_click();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The camera facing, state and orientation, the two video files, the duration and the
        // playback state are saved under keys that must match restoreSavedInstanceState_.
        savedInstanceState.putInt("currentCameraFacing", currentCameraFacing);
        savedInstanceState.putInt("currentCameraState", currentCameraState);
        savedInstanceState.putInt("cameraOrientation", cameraOrientation);
        // Files are stored as Serializable values; a null file is saved as null and comes back as
        // null.
        savedInstanceState.putSerializable("currentVideoFile", currentVideoFile);
        savedInstanceState.putSerializable("trimmedVideoFile", trimmedVideoFile);
        savedInstanceState.putLong("originalVideoDuration", originalVideoDuration);
        savedInstanceState.putInt("videoPlaybackState", videoPlaybackState);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // onSaveInstanceState writes every key, so each is present whenever a saved bundle exists.
        currentCameraFacing = savedInstanceState.getInt("currentCameraFacing");
        currentCameraState = savedInstanceState.getInt("currentCameraState");
        cameraOrientation = savedInstanceState.getInt("cameraOrientation");
        currentVideoFile = ((File) savedInstanceState.getSerializable("currentVideoFile"));
        trimmedVideoFile = ((File) savedInstanceState.getSerializable("trimmedVideoFile"));
        originalVideoDuration = savedInstanceState.getLong("originalVideoDuration");
        videoPlaybackState = savedInstanceState.getInt("videoPlaybackState");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's handling runs first; then only request code 222 is forwarded, and any other
        // code is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 222:
                // resultCode and data are passed on unchanged, including a cancelled result whose
                // data may be null.
                trimVideo_onActivityResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<RecordVideoActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecordVideoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's host activity, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), RecordVideoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through the fragment makes the fragment, not its activity, receive the
                // result.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if ((context instanceof Activity)) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot get a result back, so the screen is started
                    // plainly and requestCode goes unused.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
