/*
 * Adds view binding, dependency setup, post-id injection and saved-state handling on top of
 * EditPostActivity, and forwards view, menu and result events to the parent's handlers. Before the
 * parent's onCreate it reads the description length limit from resources, obtains the shared
 * helpers and managers, reads the postId extra, restores the saved upload and editing state and
 * calls initData. Setting the layout then triggers onViewChanged, which binds views, attaches
 * click, focus and text-change listeners and calls initViews. Results from the photo, video,
 * media-edit, linked-post and tag screens are routed by request code. IntentBuilder_ builds the
 * launch intent that carries the post id.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telly.groundy.TaskHandler;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.popup.PopupManager_;
import com.almenia.viralvet.managers.rateus.RateUsManager_;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.EventsHelper_;
import com.almenia.viralvet.utils.FieldValidator_;
import com.almenia.viralvet.utils.KeyboardHelper_;
import com.almenia.viralvet.utils.NavigationDots;
import com.almenia.viralvet.utils.ProgressDialogHelper_;
import com.almenia.viralvet.utils.UserMentionsHelper_;
import com.almenia.viralvet.views.MaterialBetterSpinner;
import com.almenia.viralvet.views.MaterialSelectPopupTextView;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditPostActivity_ extends EditPostActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Key for the boxed Long post id; IntentBuilder_.postId writes the same literal.
   */
  public final static String POST_ID_EXTRA = "postId";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so every injected field and restored value is already set when
    // the parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged, so view binding and initViews happen after
    // initData.
    setContentView(R.layout.activity_edit_post);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast decided by the assignment target; a mismatched view type fails at the
    // assignment.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    preferences = new Preferences_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Read before initData, so the description limit is already set when data and views are
    // prepared.
    description_maxLength = resources_.getInteger(R.integer.editPost_description_maxLength);
    alertDialogHelper = AlertDialogHelper_.getInstance_(this);
    progressDialogHelper = ProgressDialogHelper_.getInstance_(this);
    keyboardHelper = KeyboardHelper_.getInstance_(this);
    fieldValidator = FieldValidator_.getInstance_(this);
    popupManager = PopupManager_.getInstance_(this);
    authManager = AuthManager_.getInstance_(this);
    rateUsManager = RateUsManager_.getInstance_(this);
    eventsHelper = EventsHelper_.getInstance_(this);
    userMentionsHelper = UserMentionsHelper_.getInstance_(this);
    // Extras come before saved state, so a restored value replaces one from the intent, and
    // initData runs last with the final values.
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
    initData();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies, so replacing the content binds the views again and
    // runs initViews again.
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
    // A lookup returns null when the layout lacks the id; listener setup below checks each view
    // before using it.
    scrollView = hasViews.internalFindViewById(R.id.scrollView);
    species_spinner = hasViews.internalFindViewById(R.id.species_spinner);
    specialities_selectPopupTextView = hasViews.internalFindViewById(R.id.specialities_selectPopupTextView);
    tags_textView = hasViews.internalFindViewById(R.id.tags_textView);
    fragment_container_view = hasViews.internalFindViewById(R.id.fragment_container_view);
    description_editText = hasViews.internalFindViewById(R.id.description_editText);
    descriptionCharactersLeft_textView = hasViews.internalFindViewById(R.id.descriptionCharactersLeft_textView);
    editPhotosButton_view = hasViews.internalFindViewById(R.id.editPhotosButton_view);
    media_viewPager = hasViews.internalFindViewById(R.id.media_viewPager);
    photos_navigationDots = hasViews.internalFindViewById(R.id.photos_navigationDots);
    linkedPosts_container_view = hasViews.internalFindViewById(R.id.linkedPosts_container_view);
    removeFromGroupButton_view = hasViews.internalFindViewById(R.id.removeFromGroupButton_view);
    editLinkedPostsButton_view = hasViews.internalFindViewById(R.id.editLinkedPostsButton_view);
    linkedPosts_view = hasViews.internalFindViewById(R.id.linkedPosts_view);
    linkedPosts_hListView = hasViews.internalFindViewById(R.id.linkedPosts_hListView);
    deletePost_button = hasViews.internalFindViewById(R.id.deletePost_button);
    toolbar = hasViews.internalFindViewById(R.id.toolbar);
    mentions_recyclerView = hasViews.internalFindViewById(R.id.mentions_recyclerView);
    // The description field gets click and focus listeners here and a text watcher further down,
    // so all three handlers react to the same view.
    if (description_editText != null) {
      description_editText.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditPostActivity_.this.description_editText_click();
        }
      });
      description_editText.setOnFocusChangeListener(new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            EditPostActivity_.this.description_editText_focusChange(view, hasFocus);
        }
      });
    }
    if (editPhotosButton_view != null) {
      editPhotosButton_view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditPostActivity_.this.editPhotosButton_view_click();
        }
      });
    }
    if (tags_textView != null) {
      tags_textView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditPostActivity_.this.tags_textView_click();
        }
      });
    }
    if (editLinkedPostsButton_view != null) {
      editLinkedPostsButton_view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditPostActivity_.this.linkToExistingPost_click();
        }
      });
    }
    if (removeFromGroupButton_view != null) {
      removeFromGroupButton_view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditPostActivity_.this.removeFromGroupButton_view_click();
        }
      });
    }
    if (deletePost_button != null) {
      deletePost_button.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditPostActivity_.this.deletePost_button_click();
        }
      });
    }
    {
      // Fetched again typed as TextView because addTextChangedListener belongs to TextView; it is
      // the same view as description_editText.
      TextView view_descriptionEditText = hasViews.internalFindViewById(R.id.description_editText);
      if (view_descriptionEditText!= null) {
        view_descriptionEditText.addTextChangedListener(new TextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only onTextChanged is forwarded, and it fires on every change, including text set
            // from code, not just typing.
            EditPostActivity_.this.description_editText_textChanged();
          }
        });
      }
    }
    // Runs after the text watcher is attached, so any description text initViews sets also
    // triggers description_editText_textChanged.
    initViews();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.edit_post_menu, menu);
    // Returns the parent's result, which decides whether the inflated menu is shown.
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the submit item is handled here; every other item, including home, goes to the parent.
    if (item.getItemId() == R.id.submit_menuItem) {
      submit_menuItem_click();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void injectExtras_() {
    // With no extras, or no postId key, postId keeps whatever value it already had.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(POST_ID_EXTRA)) {
        // Reads the value as a boxed Long, so a key that is present with a null value leaves
        // postId null.
        postId = ((Long) extras_.getSerializable(POST_ID_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A replacement intent overwrites postId, but nothing reloads the post or its views here.
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Every key written here must match the key read in restoreSavedInstanceState_; a mismatch
    // restores null, 0 or false.
    super.onSaveInstanceState(outState);
    outState.putBoolean("isMediaUploading", isMediaUploading);
    outState.putBoolean("isMediaFullyUploaded", isMediaFullyUploaded);
    outState.putInt("currentUploadProgress", currentUploadProgress);
    // Stored as a Serializable so a null boxed task id survives the round trip.
    outState.putSerializable("uploadMediaTaskId", uploadMediaTaskId);
    outState.putSerializable("speciesList", speciesList);
    outState.putSerializable("baseMediaItemsList", baseMediaItemsList);
    outState.putInt("lastSelectedSpeciesId", lastSelectedSpeciesId);
    outState.putIntArray("lastSelectedSpecialitiesId", lastSelectedSpecialitiesId);
    outState.putParcelable("currentTaskHandler", currentTaskHandler);
    outState.putInt("mediaUploadingState", mediaUploadingState);
    outState.putInt("currentState", currentState);
    outState.putString("uuid", uuid);
    outState.putSerializable("postInfo", postInfo);
    outState.putStringArrayList("enteredTags", enteredTags);
    outState.putSerializable("linkedPosts", linkedPosts);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // Null on a first launch, so the fields keep the values from extras and defaults.
    if (savedInstanceState == null) {
      return;
    }
    isMediaUploading = savedInstanceState.getBoolean("isMediaUploading");
    isMediaFullyUploaded = savedInstanceState.getBoolean("isMediaFullyUploaded");
    currentUploadProgress = savedInstanceState.getInt("currentUploadProgress");
    uploadMediaTaskId = ((Long) savedInstanceState.getSerializable("uploadMediaTaskId"));
    // Raw ArrayList casts: element types are not checked, and a wrong element type shows up only
    // when an element is used.
    speciesList = ((ArrayList) savedInstanceState.getSerializable("speciesList"));
    baseMediaItemsList = ((ArrayList) savedInstanceState.getSerializable("baseMediaItemsList"));
    lastSelectedSpeciesId = savedInstanceState.getInt("lastSelectedSpeciesId");
    lastSelectedSpecialitiesId = savedInstanceState.getIntArray("lastSelectedSpecialitiesId");
    currentTaskHandler = savedInstanceState.getParcelable("currentTaskHandler");
    mediaUploadingState = savedInstanceState.getInt("mediaUploadingState");
    currentState = savedInstanceState.getInt("currentState");
    uuid = savedInstanceState.getString("uuid");
    postInfo = ((PostInfo) savedInstanceState.getSerializable("postInfo"));
    // Missing keys give null for object fields and 0 or false for primitives.
    enteredTags = savedInstanceState.getStringArrayList("enteredTags");
    linkedPosts = ((ArrayList<PostInfo> ) savedInstanceState.getSerializable("linkedPosts"));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // These codes (0 to 4 and 10) must equal the ones the parent uses when it starts each screen.
    // Results for any other code go only to super.
    switch (requestCode) {
      case 0:
        takePhoto_onActivityResult(resultCode, data);
        break;
      case 1:
        chooseFromLibrary_onActivityResult(resultCode, data);
        break;
      case 2:
        editPhotos_onActivityResult(resultCode, data);
        break;
      case 3:
        linkedPosts_onActivityResult(resultCode, data);
        break;
      case 4:
        editTags_onActivityResult(resultCode, data);
        break;
      case 10:
        takeVideo_onActivityResult(resultCode, data);
        break;
    }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, EditPostActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity is used as the context, so the fragment must be attached when the
      // builder is made.
      super(fragment.getActivity(), EditPostActivity_.class);
      fragmentSupport_ = fragment ;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Starting through the fragment delivers the result to the fragment. An Activity context
      // receives it itself. A plain Context falls back to startActivity, so no result arrives and
      // the request code is dropped.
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
     * Writes the id under the same key that injectExtras_ reads on the started screen.
     */
    public IntentBuilder_ postId(Long extraValue) {
      return super.extra("postId", extraValue);
    }

  }
}
