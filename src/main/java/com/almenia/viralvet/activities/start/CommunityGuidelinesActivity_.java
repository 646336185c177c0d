/*
 * Binds CommunityGuidelinesActivity to its layout and helpers, and provides a builder for
 * launching it. onCreate installs this instance's notifier and runs init_ to create the
 * preferences and helpers before the parent's onCreate, then inflates the layout. The
 * setContentView overloads fire onViewChanged, which finds the text view, hooks the continue
 * button and calls initViews to load the content. Unlike screens that take extras, no intent data
 * or saved state is read here.
 */
package com.almenia.viralvet.activities.start;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.ResourcesHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunityGuidelinesActivity_ extends CommunityGuidelinesActivity implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is active only while init_ and the parent's onCreate run, so this activity's
    // registration goes to its own notifier; the previous one is restored right after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This line is what triggers onViewChanged and thus initViews, so content loading happens only
    // after the helpers from init_ exist.
    setContentView(R.layout.activity_community_guidelines);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    preferences = new Preferences_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Both helpers must be set before initViews, since loadContent reads text through
    // resourcesHelper and reports failures through alertDialogHelper.
    alertDialogHelper = AlertDialogHelper_.getInstance_(this);
    resourcesHelper = ResourcesHelper_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies after setting content, so a replaced layout rebinds textView and
    // reloads the content.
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

  public static CommunityGuidelinesActivity_.IntentBuilder_ intent(Context context) {
    return new CommunityGuidelinesActivity_.IntentBuilder_(context);
  }

  public static CommunityGuidelinesActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new CommunityGuidelinesActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // textView is null if the layout lacks this id; loadContent would then fail when setting the
    // text.
    textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
    View view_continue_button = hasViews.internalFindViewById(R.id.continue_button);
    if (view_continue_button != null) {
      view_continue_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          continue_button_click();
        }
      });
    }
    // Runs after textView is bound, which loadContent needs.
    initViews();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<CommunityGuidelinesActivity_.IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CommunityGuidelinesActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity is taken now, so the fragment must be attached when the builder is
      // made.
      super(fragment.getActivity(), CommunityGuidelinesActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment receives the result itself; an Activity context starts for result with any
      // options; any other context falls back to startActivity without a request code.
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

  }

}
