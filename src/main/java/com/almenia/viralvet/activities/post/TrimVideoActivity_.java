/*
 * Binds TrimVideoActivity to its layout, helpers, intent extras and saved state, and provides a
 * builder for launching it. onCreate installs this instance's notifier and runs init_ before the
 * parent's onCreate, so helpers, extras and restored fields are ready first. It then inflates the
 * layout. Each setContentView overload fires onViewChanged, which looks up the views, attaches
 * click handlers and finally calls initViews. The trim state (times, durations, flags, output
 * file) is written by onSaveInstanceState and read back by restoreSavedInstanceState_ under
 * matching string keys.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.LocalVideoInfo;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.ProgressDialogHelper_;
import com.almenia.viralvet.views.VideoTimelineView;

import java.io.File;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrimVideoActivity_ extends TrimVideoActivity implements HasViews, OnViewChangedListener {

  /**
   * The builder's setters write extras under these keys and injectExtras_ reads them back, so
   * renaming one breaks every caller that puts the old key.
   */
  public static final String LOCAL_VIDEO_INFO_EXTRA = "localVideoInfo";

  public static final String IS_FROM_RECORD_VIDEO_EXTRA = "isFromRecordVideo";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only around init_ and the parent's onCreate, so the
    // registerOnViewChangedListener call in init_ reaches this instance's notifier. The previous
    // notifier is put back afterwards so later registrations elsewhere do not land here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating goes through the overridden setContentView and so triggers onViewChanged; every
    // view field stays null until this line has run.
    setContentView(R.layout.activity_trim_video);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so a view of the wrong type at an id fails with ClassCastException
    // where the result is cast in onViewChanged.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    layoutInflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    alertDialogHelper = AlertDialogHelper_.getInstance_(this);
    progressDialogHelper = ProgressDialogHelper_.getInstance_(this);
    // Extras are read first and saved state second. After a recreation the saved isFromRecordVideo
    // therefore overrides the intent's value, while localVideoInfo is not saved and always comes
    // from the intent.
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // All three overloads notify after the content is set, so replacing the layout rebinds every
    // view field and runs initViews again.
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

  public static TrimVideoActivity_.IntentBuilder_ intent(Context context) {
    return new TrimVideoActivity_.IntentBuilder_(context);
  }

  public static TrimVideoActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new TrimVideoActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A field becomes null if the layout has no view with that id; only the two click targets are
    // null-checked below.
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    videoContainer_view = ((FrameLayout) hasViews.internalFindViewById(R.id.videoContainer_view));
    play_imageView = ((ImageView) hasViews.internalFindViewById(R.id.play_imageView));
    cropGrid_imageView = ((ImageView) hasViews.internalFindViewById(R.id.cropGrid_imageView));
    startTime_textView = ((TextView) hasViews.internalFindViewById(R.id.startTime_textView));
    endTime_textView = ((TextView) hasViews.internalFindViewById(R.id.endTime_textView));
    sound_textView = ((TextView) hasViews.internalFindViewById(R.id.sound_textView));
    videoTimelineView = ((VideoTimelineView) hasViews.internalFindViewById(R.id.videoTimelineView));
    audioState_imageView = ((ImageView) hasViews.internalFindViewById(R.id.audioState_imageView));
    // The audio button is kept only locally because it is needed just to attach its listener.
    View view_audio_button = hasViews.internalFindViewById(R.id.audio_button);
    if (play_imageView != null) {
      play_imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          play_imageView_click();
        }
      });
    }
    if (view_audio_button != null) {
      view_audio_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          audio_button_click();
        }
      });
    }
    // Runs last, after every field above is bound and both listeners are attached.
    initViews();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The menu is inflated before the parent's callback, so the parent sees the items and its
    // return value decides whether the menu shows.
    getMenuInflater().inflate(R.menu.choose_post_menu, menu);
    boolean ret_ = super.onCreateOptionsMenu(menu);
    return ret_;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the save item is consumed here; every other item falls through to the parent.
    if (item.getItemId() == R.id.save_menuItem) {
      save_menuItem_click();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // A missing bundle or key leaves the field untouched, so absent extras keep the default or an
    // earlier value.
    if (extras_!= null) {
      if (extras_.containsKey(LOCAL_VIDEO_INFO_EXTRA)) {
        localVideoInfo = ((LocalVideoInfo) extras_.getSerializable(LOCAL_VIDEO_INFO_EXTRA));
      }
      if (extras_.containsKey(IS_FROM_RECORD_VIDEO_EXTRA)) {
        isFromRecordVideo = extras_.getBoolean(IS_FROM_RECORD_VIDEO_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Replacing the intent re-reads its extras, so localVideoInfo and isFromRecordVideo follow the
    // newest intent.
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // Keys must match restoreSavedInstanceState_ exactly; a key that is not found there restores
    // as false, 0 or null.
    bundle.putBoolean("isFromRecordVideo", isFromRecordVideo);
    bundle.putInt("videoPlaybackState", videoPlaybackState);
    bundle.putSerializable("trimmedVideoFile", trimmedVideoFile);
    bundle.putString("videoPath", videoPath);
    bundle.putInt("videoDuration", videoDuration);
    bundle.putInt("startTime", startTime);
    bundle.putInt("endTime", endTime);
    bundle.putInt("newVideoDuration", newVideoDuration);
    bundle.putBoolean("isVideoTrimming", isVideoTrimming);
    bundle.putBoolean("isAudioEnabled", isAudioEnabled);
    bundle.putBoolean("isVideoReady", isVideoReady);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // A null bundle means a fresh start, so fields keep their defaults and the injected extras.
    if (savedInstanceState == null) {
      return;
    }
    isFromRecordVideo = savedInstanceState.getBoolean("isFromRecordVideo");
    videoPlaybackState = savedInstanceState.getInt("videoPlaybackState");
    trimmedVideoFile = ((File) savedInstanceState.getSerializable("trimmedVideoFile"));
    videoPath = savedInstanceState.getString("videoPath");
    videoDuration = savedInstanceState.getInt("videoDuration");
    startTime = savedInstanceState.getInt("startTime");
    endTime = savedInstanceState.getInt("endTime");
    newVideoDuration = savedInstanceState.getInt("newVideoDuration");
    isVideoTrimming = savedInstanceState.getBoolean("isVideoTrimming");
    isAudioEnabled = savedInstanceState.getBoolean("isAudioEnabled");
    isVideoReady = savedInstanceState.getBoolean("isVideoReady");
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<TrimVideoActivity_.IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TrimVideoActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // getActivity() is read at construction, so the fragment must already be attached when the
      // builder is created.
      super(fragment.getActivity(), TrimVideoActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // With a fragment, the fragment receives the result. Otherwise an Activity context starts
      // for result with any set options, and any other context starts with a plain startActivity
      // that carries no request code.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Stores the Serializable LocalVideoInfo that injectExtras_ reads back through
     * getSerializable.
     */
    public TrimVideoActivity_.IntentBuilder_ localVideoInfo(LocalVideoInfo LocalVideoInfo) {
      return super.extra(LOCAL_VIDEO_INFO_EXTRA, LocalVideoInfo);
    }

    public TrimVideoActivity_.IntentBuilder_ isFromRecordVideo(boolean isFromRecordVideo) {
      return super.extra(IS_FROM_RECORD_VIDEO_EXTRA, isFromRecordVideo);
    }

  }

}
