/*
 * Adds view binding, dependency setup, intent-extra injection and saved-state handling on top of
 * EditMediaActivity, and forwards UI and lifecycle events to the parent's handler methods.
 * onCreate first fills fields (helpers, the media list extra, saved state) and calls initData
 * before the parent's onCreate. It then sets the layout, and this triggers onViewChanged to look
 * up views, attach click and touch listeners and call initViews. Menu selections and activity
 * results are routed by id or request code to the parent's handlers. IntentBuilder_ builds the
 * launch intent that carries the media list.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.recycler.EditMediaAdapter_;
import com.almenia.viralvet.data.entities.BaseMediaInfo;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.ProgressDialogHelper_;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditMediaActivity_ extends EditMediaActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Key for the serializable media list in the launching intent; IntentBuilder_ and the
   * saved-state code repeat the same literal, so all three must stay equal.
   */
  public final static String BASE_MEDIA_ITEMS_LIST_EXTRA = "baseMediaItemsList";

  /**
   * Per-instance notifier: listeners registered while it is current are called each time any
   * setContentView overload runs.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so helpers, extras and restored fields already hold their values
    // when the parent's onCreate and initData use them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires notifyViewChanged, which binds views and runs initViews, so
    // initViews always runs after initData.
    setContentView(R.layout.activity_edit_media);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: T is inferred from the assignment target, so an id whose view has another
    // type fails with ClassCastException at the assignment, not here.
    return (T) findViewById(id);
  }

  /**
   * Order matters: extras are injected before saved state is restored, so on re-creation the saved
   * list replaces the one from the intent, and initData sees the final values.
   */
  private void init_(Bundle savedInstanceState) {
    preferences = new Preferences_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    alertDialogHelper = AlertDialogHelper_.getInstance_(this);
    progressDialogHelper = ProgressDialogHelper_.getInstance_(this);
    editMediaAdapter = EditMediaAdapter_.getInstance_(this);
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
    initData();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies, so replacing the content view binds the views again and runs
    // initViews again.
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

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup returns null when the current layout has no such id, which is why every listener
    // below is attached inside a null check.
    toolbar = hasViews.internalFindViewById(R.id.toolbar);
    media_recyclerView = hasViews.internalFindViewById(R.id.media_recyclerView);
    photo_imageView = hasViews.internalFindViewById(R.id.photo_imageView);
    simpleExoPlayerView = hasViews.internalFindViewById(R.id.simpleExoPlayerView);
    firstFrame_imageView = hasViews.internalFindViewById(R.id.firstFrame_imageView);
    play_imageView = hasViews.internalFindViewById(R.id.play_imageView);
    photoButtons_view = hasViews.internalFindViewById(R.id.photoButtons_view);
    videoButtons_view = hasViews.internalFindViewById(R.id.videoButtons_view);
    reorderingMedias_view = hasViews.internalFindViewById(R.id.reorderingMedias_view);
    // These buttons are only needed for attaching listeners, so they stay local instead of
    // becoming fields.
    View view_censorButton = hasViews.internalFindViewById(R.id.censor_button);
    View view_cropButton = hasViews.internalFindViewById(R.id.crop_button);
    View view_trimVideoButton = hasViews.internalFindViewById(R.id.trimVideo_button);
    View view_deleteVideoButton = hasViews.internalFindViewById(R.id.deleteVideo_button);
    View view_deleteButton = hasViews.internalFindViewById(R.id.delete_button);
    if (play_imageView != null) {
      play_imageView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditMediaActivity_.this.play_imageView_click();
        }
      });
    }
    if (firstFrame_imageView != null) {
      firstFrame_imageView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditMediaActivity_.this.firstFrame_imageView_click();
        }
      });
    }
    if (view_censorButton != null) {
      view_censorButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditMediaActivity_.this.censorPhoto_button_click();
        }
      });
    }
    if (view_cropButton != null) {
      view_cropButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditMediaActivity_.this.cropPhoto_button_click();
        }
      });
    }
    if (view_trimVideoButton != null) {
      view_trimVideoButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditMediaActivity_.this.trimVideo_button_click();
        }
      });
    }
    if (view_deleteVideoButton != null) {
      view_deleteVideoButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditMediaActivity_.this.deleteVideo_button_click();
        }
      });
    }
    if (view_deleteButton != null) {
      view_deleteButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditMediaActivity_.this.delete_button_click();
        }
      });
    }
    if (reorderingMedias_view != null) {
      reorderingMedias_view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditMediaActivity_.this.reorderingPhotos_view_click();
        }
      });
    }
    if (simpleExoPlayerView != null) {
      simpleExoPlayerView.setOnTouchListener(new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          // Returning true also keeps the view's own onTouchEvent from running, so the player
          // view's built-in touch handling never sees these events.
          EditMediaActivity_.this.videoView_touch(motionEvent);
          // Touch is always consumed
          return true;
        }
      });
    }
    // Called last, once every field is bound and every listener is attached.
    initViews();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.edit_media_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Ids not matched here, such as the toolbar's home button, fall through to the parent's
    // handling.
    int itemId = item.getItemId();
    if (itemId == R.id.saveOrder_menuItem) {
      saveOrder_menuItem_click();
      return true;
    }
    if (itemId == R.id.finish_menuItem) {
      finish_menuItem_click();
      return true;
    }
    if (itemId == R.id.reorder_menuItem) {
      reorder_menuItem_click();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void injectExtras_() {
    // With no extras bundle, or no matching key, baseMediaItemsList keeps whatever value it
    // already had.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(BASE_MEDIA_ITEMS_LIST_EXTRA)) {
        // Unchecked cast: if another Serializable type is stored under this key, the failure
        // appears only when elements are later read as BaseMediaInfo.
        baseMediaItemsList = ((ArrayList<BaseMediaInfo> ) extras_.getSerializable(BASE_MEDIA_ITEMS_LIST_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A replacement intent overwrites baseMediaItemsList, but views are not rebound or refreshed
    // here.
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Every key written here must match the key read in restoreSavedInstanceState_, or that field
    // comes back as null, 0 or false.
    outState.putSerializable("baseMediaItemsList", baseMediaItemsList);
    outState.putParcelable("videoUri", videoUri);
    outState.putSerializable("untrimmedVideos", untrimmedVideos);
    outState.putSerializable("trimmedVideoFile", trimmedVideoFile);
    outState.putInt("newVideoDuration", newVideoDuration);
    outState.putInt("state", state);
    outState.putInt("currentMediaPosition", currentMediaPosition);
    outState.putInt("videoPlaybackState", videoPlaybackState);
    outState.putBoolean("isStoragePermissionGranted", isStoragePermissionGranted);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // Null on a first launch, so the fields keep the values set from extras and defaults.
    if (savedInstanceState == null) {
      return;
    }
    baseMediaItemsList = ((ArrayList<BaseMediaInfo> ) savedInstanceState.getSerializable("baseMediaItemsList"));
    videoUri = savedInstanceState.getParcelable("videoUri");
    untrimmedVideos = ((ArrayList<com.almenia.viralvet.data.entities.UntrimmedVideoFileInfo> ) savedInstanceState.getSerializable("untrimmedVideos"));
    trimmedVideoFile = ((File) savedInstanceState.getSerializable("trimmedVideoFile"));
    newVideoDuration = savedInstanceState.getInt("newVideoDuration");
    state = savedInstanceState.getInt("state");
    currentMediaPosition = savedInstanceState.getInt("currentMediaPosition");
    videoPlaybackState = savedInstanceState.getInt("videoPlaybackState");
    isStoragePermissionGranted = savedInstanceState.getBoolean("isStoragePermissionGranted");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Codes 0, 1 and 2 must match the request codes the parent passes when it starts the crop,
    // censor and trim screens. Any other code reaches only super.
    switch (requestCode) {
      case 0:
        cropPhoto_onActivityResult(resultCode, data);
        break;
      case 1:
        censorPhoto_onActivityResult(resultCode, data);
        break;
      case 2:
        trimVideo_onActivityResult(resultCode, data);
        break;
    }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, EditMediaActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity serves as the context, so the fragment must be attached when the
      // builder is created.
      super(fragment.getActivity(), EditMediaActivity_.class);
      fragmentSupport_ = fragment ;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Starting through the fragment sends the result to the fragment's onActivityResult. An
      // Activity context receives it itself. A plain Context cannot receive results, so it falls
      // back to startActivity and the request code is dropped.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent);
      }
      return new PostActivityStarter(context);
    }

    /**
     * Writes the list under the same key that injectExtras_ reads on the started screen.
     */
    public IntentBuilder_ baseMediaItemsList(ArrayList<BaseMediaInfo> extraValue) {
      return super.extra("baseMediaItemsList", extraValue);
    }

  }
}
