/*
 * Concrete subclass of ForgotPasswordActivity that does the wiring the base class leaves out. In
 * onCreate it assigns alertDialogHelper, reads the defaultEmailAddress extra and restores
 * isStarted. Setting the content view then binds the views, hooks up the button click and calls
 * initViews. It also saves isStarted across recreation. IntentBuilder_ builds the launch intent
 * with the extra and starts the activity from a Context or a Fragment.
 */
package com.almenia.viralvet.activities.forgotPassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.AlertDialogHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgotPasswordActivity_
  extends ForgotPasswordActivity
  implements HasViews, OnViewChangedListener
{

  public final static String DEFAULT_EMAIL_ADDRESS_EXTRA = "defaultEmailAddress";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only around init_, so the registerOnViewChangedListener call
    // inside init_ attaches to this instance's notifier; the previous notifier is put back
    // afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the helper, the extra and isStarted are already set when the
    // base onCreate and initViews read them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Comes last: the override below fires notifyViewChanged, which binds the views and calls
    // initViews.
    setContentView(R.layout.activity_forgot_password);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a view whose type differs from the field it is assigned to throws
    // ClassCastException at that assignment in onViewChanged.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    alertDialogHelper = AlertDialogHelper_.getInstance_(this);
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies listeners, so views are rebound however the content is
    // set.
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

  public static ForgotPasswordActivity_.IntentBuilder_ intent(Context context) {
    return new ForgotPasswordActivity_.IntentBuilder_(context);
  }

  public static ForgotPasswordActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new ForgotPasswordActivity_.IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
    resetPassword_button = ((Button) hasViews.internalFindViewById(R.id.resetPassword_button));
    emailAddress_editText = ((EditText) hasViews.internalFindViewById(R.id.emailAddress_editText));
    // If the layout has no such button, the lookup gives null and no click listener is attached.
    if (resetPassword_button!= null) {
      resetPassword_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ForgotPasswordActivity_.this.send_button_click();
        }

      }
      );
    }
    // Called only after all four fields are bound, because initViews and refreshViewsState use
    // them.
    initViews();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // With no extras, or without this key, defaultEmailAddress keeps its previous value, which is
    // null on a fresh instance.
    if (extras_!= null) {
      if (extras_.containsKey(DEFAULT_EMAIL_ADDRESS_EXTRA)) {
        defaultEmailAddress = ((String) extras_.getString(DEFAULT_EMAIL_ADDRESS_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extra so defaultEmailAddress follows the new intent; views already filled are
    // not updated here.
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Uses the same key that restoreSavedInstanceState_ reads; changing one without the other
    // loses the busy state on rotation.
    savedInstanceState.putBoolean("isStarted", isStarted);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // The bundle is null on first creation, so isStarted keeps its default of false.
    if (savedInstanceState == null) {
      return ;
    }
    isStarted = savedInstanceState.getBoolean("isStarted");
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ForgotPasswordActivity_.IntentBuilder_>
  {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ForgotPasswordActivity_.class);
    }

    public IntentBuilder_(Fragment fragmentSupport) {
      // The activity is taken from the fragment, so the fragment must be attached when the builder
      // is made.
      super(fragmentSupport.getActivity(), ForgotPasswordActivity_.class);
      fragmentSupport_ = fragmentSupport;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment, when given, starts the activity so the result comes back to it. An Activity
      // context uses ActivityCompat together with any stored options. Any other context falls back
      // to a plain startActivity, which ignores requestCode.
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

    public ForgotPasswordActivity_.IntentBuilder_ defaultEmailAddress(String defaultEmailAddress) {
      // Stores the value under the key that injectExtras_ reads.
      return super.extra(DEFAULT_EMAIL_ADDRESS_EXTRA, defaultEmailAddress);
    }

  }

}
