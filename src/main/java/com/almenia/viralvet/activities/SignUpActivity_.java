/*
 * Wires SignUpActivity's fields: helpers and launch extras are set before the base onCreate runs,
 * saved state then overrides the extras, and the toolbar is bound after the layout is set. Every
 * setContentView variant notifies listeners, so onViewChanged binds the toolbar and calls
 * initViews. IntentBuilder_ puts the actionMode and Facebook extras under the same keys
 * injectExtras_ reads. onSaveInstanceState writes the form data and the task handler so a pending
 * sign-up survives recreation.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.telly.groundy.TaskHandler;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.restobjects.auth.FacebookAuthInfo;
import com.almenia.viralvet.data.entities.FacebookData;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.EventsHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignUpActivity_ extends SignUpActivity
    implements HasViews, OnViewChangedListener
{

    public final static String ACTION_MODE_EXTRA = "actionMode";
    public final static String FACEBOOK_DATA_EXTRA = "facebookData";
    public final static String FACEBOOK_AUTH_INFO_EXTRA = "facebookAuthInfo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while init_ registers the listener, then puts the
        // previous notifier back after the base onCreate.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate, because the base reads actionMode, the Facebook data
        // and registrationData there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last, after the base onCreate has created the notification list that
        // refreshTaskState in initViews uses.
        setContentView(R.layout.activity_sign_up);
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        this.eventsHelper = EventsHelper_.getInstance_(this);
        injectExtras_();
        // Runs after injectExtras_, so saved values replace intent extras on recreation.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static SignUpActivity_.IntentBuilder_ intent(Context context) {
        return new SignUpActivity_.IntentBuilder_(context);
    }

    public static SignUpActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SignUpActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Keys absent from the intent leave the field's default; for example, no actionMode extra
        // keeps 0 and shows the empty form.
        if (extras_ != null) {
            if (extras_.containsKey("actionMode")) {
                actionMode = extras_.getInt("actionMode");
            }
            if (extras_.containsKey("facebookData")) {
                facebookData = ((FacebookData) extras_.getSerializable("facebookData"));
            }
            if (extras_.containsKey("facebookAuthInfo")) {
                facebookAuthInfo = ((FacebookAuthInfo) extras_.getSerializable("facebookAuthInfo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras for a new intent; fields whose keys are missing keep their previous
        // values.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("actionMode", actionMode);
        outState.putSerializable("facebookData", facebookData);
        outState.putSerializable("facebookAuthInfo", facebookAuthInfo);
        outState.putSerializable("registrationData", registrationData);
        // The task handler is saved as a Parcelable so the restored activity can still match the
        // running task's id in isCurrentTask.
        outState.putParcelable("currentTaskHandler", currentTaskHandler);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        this.actionMode = savedInstanceState.getInt("actionMode");
        this.facebookData = ((FacebookData) savedInstanceState.getSerializable("facebookData"));
        this.facebookAuthInfo = ((FacebookAuthInfo) savedInstanceState.getSerializable("facebookAuthInfo"));
        this.registrationData = ((SignUpActivity.RegistrationData) savedInstanceState.getSerializable("registrationData"));
        this.currentTaskHandler = ((TaskHandler) savedInstanceState.getParcelable("currentTaskHandler"));
    }

    /**
     * Builds the launch intent; pass actionMode 1 with both Facebook objects to open the prefilled
     * form.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SignUpActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SignUpActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), SignUpActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the fragment when the builder was made from one, so the result returns
            // to that fragment. Otherwise it starts from an Activity context with options, or does
            // a plain start from any other context, which delivers no result.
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

        public SignUpActivity_.IntentBuilder_ actionMode(int actionMode) {
            return super.extra("actionMode", actionMode);
        }

        public SignUpActivity_.IntentBuilder_ facebookData(FacebookData facebookData) {
            return super.extra("facebookData", facebookData);
        }

        public SignUpActivity_.IntentBuilder_ facebookAuthInfo(FacebookAuthInfo facebookAuthInfo) {
            return super.extra("facebookAuthInfo", facebookAuthInfo);
        }

    }

}
