/*
 * Adds wiring to SignInActivity: it injects the dialog and event helpers, reads actionMode and
 * facebookAuthInfo from intent extras, saves and restores activity state, inflates
 * activity_sign_in and calls initViews once a content view is set. IntentBuilder_ starts this
 * screen with those two extras.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.telly.groundy.TaskHandler;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.restobjects.auth.FacebookAuthInfo;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.EventsHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignInActivity_
    extends SignInActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Used both as intent extra keys and as saved-state keys, so each value is read from either
     * source under the same name.
     */
    public static final String ACTION_MODE_EXTRA = "actionMode";
    public static final String FACEBOOK_AUTH_INFO_EXTRA = "facebookAuthInfo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything in init_ runs before super.onCreate, so SignInActivity.onCreate already sees
        // actionMode, facebookAuthInfo and a restored signInData.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate; the overridden setContentView then notifies listeners, which
        // calls initViews and refreshState.
        setContentView(R.layout.activity_sign_in);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        eventsHelper = EventsHelper_.getInstance_(this);
        injectExtras_();
        // Runs after injectExtras_, so saved values override intent extras when the activity is
        // recreated.
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners, so initViews runs no matter which one is
        // used.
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

    public static SignInActivity_.IntentBuilder_ intent(Context context) {
        return new SignInActivity_.IntentBuilder_(context);
    }

    public static SignInActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SignInActivity_.IntentBuilder_(fragment);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Keeps field defaults when there are no extras or a key is absent, e.g. actionMode stays
        // 0 and the form is shown.
        if (extras_!= null) {
            if (extras_.containsKey(ACTION_MODE_EXTRA)) {
                actionMode = extras_.getInt(ACTION_MODE_EXTRA);
            }
            if (extras_.containsKey(FACEBOOK_AUTH_INFO_EXTRA)) {
                facebookAuthInfo = ((FacebookAuthInfo) extras_.getSerializable(FACEBOOK_AUTH_INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent; onCreate is not rerun, so a changed actionMode
        // takes no effect by itself.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ACTION_MODE_EXTRA, actionMode);
        outState.putSerializable(FACEBOOK_AUTH_INFO_EXTRA, facebookAuthInfo);
        // The task handler is saved as a Parcelable, so after recreation isCurrentTask still
        // matches the running task's id and its result is accepted.
        outState.putParcelable("currentTaskHandler", currentTaskHandler);
        outState.putSerializable("signInData", signInData);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is nothing to restore, and SignInActivity.onCreate creates a
        // fresh SignInData instead.
        if (savedInstanceState == null) {
            return ;
        }
        // Unlike injectExtras_, these reads do not check for keys, because onSaveInstanceState
        // always writes all four.
        actionMode = savedInstanceState.getInt(ACTION_MODE_EXTRA);
        facebookAuthInfo = ((FacebookAuthInfo) savedInstanceState.getSerializable(FACEBOOK_AUTH_INFO_EXTRA));
        currentTaskHandler = ((TaskHandler) savedInstanceState.getParcelable("currentTaskHandler"));
        signInData = ((SignInData) savedInstanceState.getSerializable("signInData"));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SignInActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SignInActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SignInActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the fragment when one was given, so the result is delivered to that
            // fragment.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so the request code is
                    // dropped and the screen is simply started.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Typed setters for the two extras that injectExtras_ reads under the same keys.
         */
        public SignInActivity_.IntentBuilder_ actionMode(int value) {
            return super.extra(ACTION_MODE_EXTRA, value);
        }

        public SignInActivity_.IntentBuilder_ facebookAuthInfo(FacebookAuthInfo value) {
            return super.extra(FACEBOOK_AUTH_INFO_EXTRA, value);
        }

    }

}
