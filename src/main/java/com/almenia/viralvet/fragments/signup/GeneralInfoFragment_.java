/*
 * Binds the sign-up general-info screen to GeneralInfoFragment through AndroidAnnotations. In
 * onCreate it reads fragment arguments, fetches helper instances and restores four boolean flags,
 * all before the parent's onCreate runs. onCreateView supplies the root view, and onViewCreated
 * fires the notifier, whose onViewChanged looks up every view field, attaches click and
 * text-change listeners and then calls initViews. onDestroyView drops every view reference.
 * FragmentBuilder_ packs arguments into the Bundle that injectFragmentArguments_ reads back.
 */
package com.almenia.viralvet.fragments.signup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.restobjects.auth.SocialAuthInfoBase;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.EventsHelper_;
import com.almenia.viralvet.utils.FieldValidator_;
import com.almenia.viralvet.utils.KeyboardHelper_;
import com.almenia.viralvet.utils.ProgressDialogHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneralInfoFragment_
    extends GeneralInfoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys must match the literal strings that FragmentBuilder_ writes, or
     * injectFragmentArguments_ will find nothing to inject.
     */
    public final static String SOCIAL_AUTH_INFO_BASE_ARG = "socialAuthInfoBase";
    public final static String DEFAULT_FRAGMENT_DATA_ARG = "defaultFragmentData";
    /**
     * Root view of the fragment; it is null before onCreateView and after onDestroyView, so view
     * lookups in those windows return null.
     */
    private View contentView_;
    /**
     * Per-instance notifier that collects the listeners registered during init_ and is fired once
     * views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current static one, so the
        // registerOnViewChangedListener call inside init_ lands on it rather than on another
        // component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that injected arguments, helpers and restored flags are
        // already set when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current before, so registrations made elsewhere after
        // this call are unaffected.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // All lookups in onViewChanged go through here, so each one yields null when there is no
        // content view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; only when it returns null is the screen's layout
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_sign_up_general_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references keeps a destroyed view hierarchy from staying reachable while
        // the fragment object lives on, for example on the back stack. onViewChanged sets them
        // again on the next onViewCreated.
        contentView_ = null;
        scrollView = null;
        logInWith_textView = null;
        or_separator = null;
        or_separator_replacement = null;
        registerWithEmail_textView = null;
        socialButtons_view = null;
        emailAddress_editText = null;
        firstName_editText = null;
        lastName_editText = null;
        password_editText = null;
        confirmPassword_editText = null;
        continue_button = null;
        facebook_button = null;
        fields_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before the saved flags are restored, so the steps touch separate
        // fields and neither overwrites the other.
        injectFragmentArguments_();
        // Each helper is fetched with the hosting activity, which is attached by the time onCreate
        // runs.
        keyboardHelper = KeyboardHelper_.getInstance_(getActivity());
        eventsHelper = EventsHelper_.getInstance_(getActivity());
        alertDialogHelper = AlertDialogHelper_.getInstance_(getActivity());
        progressDialogHelper = ProgressDialogHelper_.getInstance_(getActivity());
        fieldValidator = FieldValidator_.getInstance_(getActivity());
        // On a fresh start the bundle is null and the flags keep their field defaults.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated so the view passed to the fragment is in place; this
        // triggers onViewChanged on this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GeneralInfoFragment_.FragmentBuilder_ builder() {
        return new GeneralInfoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup may return null if the id is missing from the inflated layout, and the
        // checks below then skip that listener.
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        logInWith_textView = ((TextView) hasViews.internalFindViewById(R.id.logInWith_textView));
        or_separator = hasViews.internalFindViewById(R.id.or_separator);
        or_separator_replacement = hasViews.internalFindViewById(R.id.or_separator_replacement);
        registerWithEmail_textView = hasViews.internalFindViewById(R.id.registerWithEmail_textView);
        socialButtons_view = hasViews.internalFindViewById(R.id.socialButtons_view);
        emailAddress_editText = ((EditText) hasViews.internalFindViewById(R.id.emailAddress_editText));
        firstName_editText = ((EditText) hasViews.internalFindViewById(R.id.firstName_editText));
        lastName_editText = ((EditText) hasViews.internalFindViewById(R.id.lastName_editText));
        password_editText = ((EditText) hasViews.internalFindViewById(R.id.password_editText));
        confirmPassword_editText = ((EditText) hasViews.internalFindViewById(R.id.confirmPassword_editText));
        continue_button = ((Button) hasViews.internalFindViewById(R.id.continue_button));
        facebook_button = hasViews.internalFindViewById(R.id.facebook_button);
        fields_view = hasViews.internalFindViewById(R.id.fields_view);
        // The anonymous listeners hold the fragment through GeneralInfoFragment_.this and forward
        // to the parent's handler methods.
        if (continue_button!= null) {
            continue_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GeneralInfoFragment_.this.continue_button_click();
                }

            });
        }
        if (facebook_button!= null) {
            facebook_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GeneralInfoFragment_.this.facebook_button_click();
                }

            });
        }
        {
            // All five text fields share one handler, editTexts_textChange, called from
            // onTextChanged on every edit; for example, typing three characters calls it three
            // times. The before and after callbacks do nothing.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.firstName_editText));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        GeneralInfoFragment_.this.editTexts_textChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                });
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.lastName_editText));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        GeneralInfoFragment_.this.editTexts_textChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                });
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.emailAddress_editText));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        GeneralInfoFragment_.this.editTexts_textChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                });
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.password_editText));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        GeneralInfoFragment_.this.editTexts_textChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                });
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.confirmPassword_editText));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        GeneralInfoFragment_.this.editTexts_textChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                });
            }
        }
        // Called last, so initViews sees every view field bound and all listeners attached.
        initViews();
    }

    private void injectFragmentArguments_() {
        // A fragment built without the builder may have no arguments; the fields then keep their
        // defaults.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is checked separately, so a builder call that set only one argument leaves
            // the other field untouched.
            if (args_.containsKey(SOCIAL_AUTH_INFO_BASE_ARG)) {
                socialAuthInfoBase = ((SocialAuthInfoBase) args_.getSerializable(SOCIAL_AUTH_INFO_BASE_ARG));
            }
            if (args_.containsKey(DEFAULT_FRAGMENT_DATA_ARG)) {
                // The cast throws ClassCastException if the key holds a different Serializable
                // type.
                defaultFragmentData = ((GeneralInfoFragment.FragmentData) args_.getSerializable(DEFAULT_FRAGMENT_DATA_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key strings here must match those read in restoreSavedInstanceState_, since a
        // mismatched key silently restores false.
        outState.putBoolean("isFirstLaunch", isFirstLaunch);
        outState.putBoolean("isFacebookSignUpRequested", isFacebookSignUpRequested);
        outState.putBoolean("isAsyncOperationInProgress", isAsyncOperationInProgress);
        outState.putBoolean("isNativeRegistrationEventStarted", isNativeRegistrationEventStarted);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // getBoolean yields false for any key absent from the bundle.
        isFirstLaunch = savedInstanceState.getBoolean("isFirstLaunch");
        isFacebookSignUpRequested = savedInstanceState.getBoolean("isFacebookSignUpRequested");
        isAsyncOperationInProgress = savedInstanceState.getBoolean("isAsyncOperationInProgress");
        isNativeRegistrationEventStarted = savedInstanceState.getBoolean("isNativeRegistrationEventStarted");
    }

    /**
     * Fluent builder: each setter returns this, so calls chain before build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<GeneralInfoFragment_.FragmentBuilder_, GeneralInfoFragment>
    {


        @Override
        public GeneralInfoFragment build() {
            // The result is always a GeneralInfoFragment_ even though the declared type is the
            // parent, so the injection and view binding above take effect.
            GeneralInfoFragment_ fragment_ = new GeneralInfoFragment_();
            // Hands over the builder's accumulated Bundle, which onCreate later reads through
            // getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public GeneralInfoFragment_.FragmentBuilder_ socialAuthInfoBase(SocialAuthInfoBase socialAuthInfoBase) {
            // Same string as SOCIAL_AUTH_INFO_BASE_ARG. Passing null still creates the key, so
            // injection then assigns null to the field.
            args.putSerializable("socialAuthInfoBase", socialAuthInfoBase);
            return this;
        }

        public GeneralInfoFragment_.FragmentBuilder_ defaultFragmentData(GeneralInfoFragment.FragmentData defaultFragmentData) {
            // Same string as DEFAULT_FRAGMENT_DATA_ARG; the value must be Serializable to be
            // stored in the Bundle.
            args.putSerializable("defaultFragmentData", defaultFragmentData);
            return this;
        }

    }

}
