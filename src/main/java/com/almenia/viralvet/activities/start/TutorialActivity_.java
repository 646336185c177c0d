/*
 * Binds TutorialActivity to its layout and preferences, and provides a builder for launching it.
 * onCreate installs this instance's notifier, runs init_, calls the parent's onCreate (which
 * builds the page adapter) and then inflates the layout. The setContentView overloads fire
 * onViewChanged, which finds the toolbar, dots, pager and both close controls, wires their clicks
 * and calls initViews once everything is bound.
 */
package com.almenia.viralvet.activities.start;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.almenia.viralvet.R;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.NavigationDots;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialActivity_ extends TutorialActivity implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is replaced only around init_ and the parent's onCreate, so registration in
    // init_ targets this activity; the earlier notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating here runs onViewChanged and initViews after the parent's onCreate has created the
    // adapter that initViews needs.
    setContentView(R.layout.activity_tutorial);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Preferences_ must exist before close_button_click writes the showTutorial flag.
    preferences = new Preferences_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies after setting content, so a replaced layout rebinds all fields and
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

  public static TutorialActivity_.IntentBuilder_ intent(Context context) {
    return new TutorialActivity_.IntentBuilder_(context);
  }

  public static TutorialActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new TutorialActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    navigationDots = ((NavigationDots) hasViews.internalFindViewById(R.id.navigationDots));
    getStarted_button = ((Button) hasViews.internalFindViewById(R.id.getStarted_button));
    // The skip control is kept as a plain View because only its visibility and clicks are used.
    skipButton_view = hasViews.internalFindViewById(R.id.skipButton_view);
    mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
    // Skip and get started both call close_button_click, so they behave the same; they differ only
    // in which page shows them.
    if (skipButton_view != null) {
      skipButton_view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          close_button_click();
        }
      });
    }
    if (getStarted_button != null) {
      getStarted_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          close_button_click();
        }
      });
    }
    // Runs after the pager, dots, toolbar and both controls are bound, since initViews and the
    // page listener use them.
    initViews();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<TutorialActivity_.IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TutorialActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // getActivity() is read at construction, so the fragment must be attached when the builder
      // is created.
      super(fragment.getActivity(), TutorialActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment receives the result directly; an Activity context starts for result with any
      // options; any other context starts plainly, with no request code.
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
