/*
 * Runs the first step of sign-up: it collects first name, last name, email and password, or takes
 * them prefilled from a Facebook profile, and checks them locally before asking the server whether
 * they are free. A Continue tap goes through validateData, then queues CheckCredentialsTask, and
 * checkCredentialsTask_end either hands the form to the host activity through
 * IGeneralInfoFragmentCallbacks or shows a dialog. The Facebook path goes from
 * facebook_button_click through LoginManager and onActivityResult into
 * loginResultFacebookCallback, runs a Graph "me" request, and ends in facebookSignUp_end. Whether
 * socialAuthInfoBase is set decides which views show, which checks run and which auth type is
 * reported. activityCallbacks lives only between onAttach and onDetach.
 */
package com.almenia.viralvet.fragments.signup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.ICallbacksReceiver;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.SignInActivity_;
import com.almenia.viralvet.data.api.AuthType;
import com.almenia.viralvet.data.api.restobjects.CheckCredentialsResponse;
import com.almenia.viralvet.data.api.restobjects.auth.FacebookAuthInfo;
import com.almenia.viralvet.data.api.restobjects.auth.SocialAuthInfoBase;
import com.almenia.viralvet.data.entities.FacebookData;
import com.almenia.viralvet.data.tasks.CheckCredentialsTask;
import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.data.validation.ValidationMessage;
import com.almenia.viralvet.data.validation.Validators;
import com.almenia.viralvet.fragments.BaseAsyncFragment;
import com.almenia.viralvet.fragments.IAsyncStateNotification;
import com.almenia.viralvet.fragments.IFragmentViewCallbacks;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.EventsHelper;
import com.almenia.viralvet.utils.FieldValidator;
import com.almenia.viralvet.utils.KeyboardHelper;
import com.almenia.viralvet.utils.ProgressDialogHelper;
import com.almenia.viralvet.utils.ViewHelpers;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends BaseAsyncFragment, which supplies queueGroundy and getFragmentConnector, and implements
 * ICallbacksReceiver so the host can reach asyncStateNotification.
 */
public class GeneralInfoFragment extends BaseAsyncFragment
        implements ICallbacksReceiver {
    /**
     * Set just before a Facebook login starts and cleared in facebookSignUp_end, so only a Graph
     * result that follows a login from this screen is forwarded.
     */
    @FragmentArg
    protected boolean isFacebookSignUpRequested;

    /**
     * Makes the "Native" sign-up start event fire once, on the first edit, rather than on every
     * keystroke.
     */
    @FragmentArg
    protected boolean isNativeRegistrationEventStarted;

    /**
     * True while a credential check is queued; onCreate reopens the progress dialog when it
     * arrives set.
     */
    @FragmentArg
    protected boolean isAsyncOperationInProgress;

    /**
     * Values to prefill. When they come with socialAuthInfoBase and a non-empty email, initViews
     * submits the form without a tap.
     */
    @FragmentArg
    FragmentData defaultFragmentData;

    /**
     * Non-null means social registration: password fields and social buttons are hidden, the
     * server check also covers the Facebook account, and AuthType.Social is reported.
     */
    @FragmentArg
    SocialAuthInfoBase socialAuthInfoBase;

    @ViewById
    View fields_view;

    @ViewById
    View socialButtons_view;

    @ViewById
    TextView logInWith_textView;

    @ViewById
    View or_separator;

    @ViewById
    View registerWithEmail_textView;

    @ViewById
    View or_separator_replacement;

    @ViewById
    ScrollView scrollView;

    @ViewById
    EditText firstName_editText;

    @ViewById
    EditText lastName_editText;

    @ViewById
    EditText emailAddress_editText;

    @ViewById
    EditText password_editText;

    @ViewById
    EditText confirmPassword_editText;

    @ViewById
    Button continue_button;

    @ViewById
    View facebook_button;

    @Bean
    FieldValidator fieldValidator;

    @Bean
    protected EventsHelper eventsHelper;

    @Bean
    protected KeyboardHelper keyboardHelper;

    @Bean
    AlertDialogHelper alertDialogHelper;

    @Bean
    ProgressDialogHelper progressDialogHelper;

    private IGeneralInfoFragmentCallbacks activityCallbacks;
    /**
     * initViews runs again each time the view is rebuilt, so this flag limits prefill and
     * auto-submit to the first build for this instance.
     */
    protected boolean isFirstLaunch = true;

    /**
     * Created in onCreate and fed by onActivityResult, so it must exist before any login result
     * comes back.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;

    //
    // Fragment Lifecycle
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any activity result arrives, because onActivityResult dereferences
        // callbackManager.
        setupFacebookSdk();

        if(isAsyncOperationInProgress){
            // Restores the progress dialog when the fragment is created with a check still marked
            // as running.
            progressDialogHelper.showProgressDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the Facebook SDK deliver the login outcome to
        // loginResultFacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any alert or progress dialog so none stays up after the fragment is gone.
        alertDialogHelper.dismissDialog();
        progressDialogHelper.dismissDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Later uses in setDataAndContinue and facebookSignUp_end check for null, since onDetach
        // clears this reference.
        activityCallbacks = getFragmentConnector().getCallbacks(IGeneralInfoFragmentCallbacks.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        activityCallbacks = null;
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerViewCallbacks at the end of initViews and runs before super so the
        // activity drops this receiver while the views still exist.
        activityCallbacks.unregisterViewCallbacks(this);
        super.onDestroyView();
    }

    //
    // Protected Methods
    //

    @AfterViews
    void initViews() {
        // The Facebook button is a layout with its own title view, so its label is set here rather
        // than in XML.
        TextView tv = (TextView) facebook_button.findViewById(R.id.buttonTitle_textView);
        tv.setText(R.string.Register_with_Facebook);

        initEditText(emailAddress_editText);
        initEditText(firstName_editText);
        initEditText(lastName_editText);
        initEditText(password_editText);
        initEditText(confirmPassword_editText);

        // Runs before prefill and any auto-submit because validateData decides whether to check
        // passwords from password_editText's visibility.
        refreshSocialState();

        if (this.isFirstLaunch) {
            this.isFirstLaunch = false;
            this.setDefaultGeneralUserInfo();

            // Auto-submit needs prefill data, social info and an email; a null or empty email
            // leaves the form for the user to complete.
            if (defaultFragmentData != null &&
                    socialAuthInfoBase != null &&
                    defaultFragmentData.emailAddress != null &&
                    !defaultFragmentData.emailAddress.isEmpty()) {
                this.continue_button_click();
            }
        }

        // Registered last, so the activity only reaches this fragment once its views are set up.
        activityCallbacks.registerViewCallbacks(this);
    }

    //
    // UI Events
    //

    @Click
    void continue_button_click() {
        try {
            // Stops at the first failing field. A ValidationException shows its own title and
            // message, any other exception shows under a Warning title, and in both cases no
            // server call is made.
            validateData();
        } catch (ValidationException exception) {
            alertDialogHelper.showMessage(
                    exception.getTitle(),
                    exception.getMessage());
            return;
        } catch (Exception exception) {
            showWarning(exception);
            return;
        }

        continue_checkEmailAddress_begin();
    }

    @Click
    void facebook_button_click() {
        facebookSignUp_begin();
    }

    @TextChange({R.id.firstName_editText, R.id.lastName_editText, R.id.emailAddress_editText, R.id.password_editText, R.id.confirmPassword_editText})
    protected void editTexts_textChange() {
        // Only native sign-up is logged here; the Facebook start event is logged in
        // facebookSignUp_begin.
        if (!isNativeRegistrationEventStarted && socialAuthInfoBase == null) {
            isNativeRegistrationEventStarted = true;
            eventsHelper.logSignUpStartEvent("Native");
        }
    }

    @OnFailure(CheckCredentialsTask.class)
    @OnSuccess(CheckCredentialsTask.class)
    public void checkCredentialsTask_end(@Param("Success_CheckCredentialsResponse") CheckCredentialsResponse result,
                                         @Param("failure_exception") Exception exception) {
        // One handler serves both outcomes of the task: the exception is checked first, and result
        // is read only when no exception is present.
        isAsyncOperationInProgress = false;
        progressDialogHelper.dismissDialog();

        // Picks the label for the step-one events from the same socialAuthInfoBase test used
        // across the fragment.
        String registrationType = socialAuthInfoBase == null ? "Native" : "Facebook";
        if (exception != null) {
            eventsHelper.logSignUpStepOneEvent(registrationType, false);
            handleUnknownException(exception);
        } else {
            // Native registration only needs the email to be unused.
            if (socialAuthInfoBase == null) {
                if (result.isEmailFree) {
                    eventsHelper.logSignUpStepOneEvent(registrationType, true);
                    setDataToActivityAndContinue();
                } else {
                    eventsHelper.logSignUpStepOneEvent(registrationType, false);
                    alertDialogHelper.showMessage(R.string.OopsE, R.string.This_email_address_has_already_been_usedD);
                }
            } else {
                // Social registration checks the Facebook account first; if it is already linked,
                // the user is offered sign-in instead.
                if (!result.isFacebookFree) {
                    eventsHelper.logSignUpStepOneEvent(registrationType, false);

                    // The dialog cannot be dismissed. Yes builds FacebookAuthInfo from the current
                    // access token and opens SignInActivity with actionMode 1; both Yes and No
                    // then finish the host activity.
                    alertDialogHelper.showMessageNotCancelable(
                            R.string.OopsE,
                            R.string.It_looks_like_you_already_have_a_ViralVet_account_through_Facebook,
                            R.string.Yes, R.string.No,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // Login with facebook
                                    FacebookAuthInfo facebookAuthInfo = new FacebookAuthInfo(
                                            AccessToken.getCurrentAccessToken().getToken());

                                    SignInActivity_.intent(GeneralInfoFragment.this)
                                            .actionMode(1)
                                            .facebookAuthInfo(facebookAuthInfo)
                                            .start();

                                    getActivity().finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            });
                } else {
                    // When the Facebook account is free but its email is taken, the email field is
                    // cleared so the user can enter a different one.
                    if (result.isEmailFree) {
                        eventsHelper.logSignUpStepOneEvent(registrationType, true);
                        setDataToActivityAndContinue();
                    } else {
                        eventsHelper.logSignUpStepOneEvent(registrationType, false);
                        alertDialogHelper.showMessageNotCancelable(
                                R.string.OopsE,
                                R.string.The_email_account_associated_with_your_Facebook_profile_has_already_been_used_to_create_a_ViralVet_account,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        emailAddress_editText.setText(null);
                                    }
                                });
                    }
                }
            }
        }
    }

    //
    // Another Methods
    //

    private void setupFacebookSdk() {
        this.callbackManager = CallbackManager.Factory.create();
        this.loginManager = LoginManager.getInstance();

        // Binds the shared LoginManager to this fragment's callbackManager so login results reach
        // loginResultFacebookCallback.
        loginManager.registerCallback(callbackManager, loginResultFacebookCallback);
    }

    private void setDefaultGeneralUserInfo() {
        // Each null field keeps the view's current text, while an empty string overwrites it.
        if (defaultFragmentData == null) {
            return;
        }

        if (defaultFragmentData.emailAddress != null) {
            emailAddress_editText.setText(defaultFragmentData.emailAddress);
        }

        if (defaultFragmentData.firstName != null) {
            firstName_editText.setText(defaultFragmentData.firstName);
        }

        if (defaultFragmentData.lastName != null) {
            lastName_editText.setText(defaultFragmentData.lastName);
        }
    }

    private void refreshSocialState() {
        CharSequence logInWithTitle = createLogInWithText();
        // Both visibilities follow socialAuthInfoBase. The replacement separator takes the
        // opposite value, so exactly one separator shows: with no social info, or_separator is
        // VISIBLE and the replacement is GONE.
        int socialVisibility = socialAuthInfoBase == null ? View.VISIBLE : View.GONE;
        int fieldVisibility = socialAuthInfoBase == null ? View.VISIBLE : View.GONE;
        int replacementSeparatorVisibility = socialVisibility == View.VISIBLE ? View.GONE : View.VISIBLE;

        socialButtons_view.setVisibility(socialVisibility);
        or_separator.setVisibility(socialVisibility);
        registerWithEmail_textView.setVisibility(socialVisibility);
        or_separator_replacement.setVisibility(replacementSeparatorVisibility);

        logInWith_textView.setText(logInWithTitle);

        password_editText.setVisibility(fieldVisibility);
        confirmPassword_editText.setVisibility(fieldVisibility);
    }

    private void setDataToActivityAndContinue() {
        // Password text is read even when the field is hidden, so in social mode it carries
        // whatever the hidden field holds.
        FragmentData fragmentData = new FragmentData(
                emailAddress_editText.getText().toString(),
                firstName_editText.getText().toString(),
                lastName_editText.getText().toString(),
                password_editText.getText().toString());

        boolean isSocial = socialAuthInfoBase != null;
        // The keyboard is hidden only when the data was actually handed to the activity.
        if (activityCallbacks != null) {
            activityCallbacks.setDataAndContinue(
                    fragmentData,
                    socialAuthInfoBase,
                    isSocial ? AuthType.Social : AuthType.App);

            keyboardHelper.hideKeyboard(confirmPassword_editText);
        }
    }

    //
    // Validation
    //

    private void continue_checkEmailAddress_begin() {
        // The Facebook user id is sent only when prefill data, social info and a current token all
        // exist; otherwise null is passed and the check covers just the email.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        queueGroundy(CheckCredentialsTask.create(emailAddress_editText.getText().toString(),
                defaultFragmentData != null && socialAuthInfoBase != null
                        && accessToken != null ? accessToken.getUserId() : null));
        // Recorded after queueing, so the progress dialog shows until checkCredentialsTask_end
        // clears the flag and closes it.
        isAsyncOperationInProgress = true;
        progressDialogHelper.showProgressDialog();
    }

    private void validateData() throws Exception {
        // The order decides which message the user sees first: first name, last name, email, then
        // passwords.
        validateFirstName();
        validateLastName();
        validateEmailAddress();

        // Hidden password fields, as in social mode, are not checked.
        if (password_editText.getVisibility() == View.VISIBLE) {
            validatePassword();
            validateConfirmPassword();
        }
    }

    private void validateFirstName() throws ValidationException {
        Validators.notEmptyTextValidator(
                new ValidationMessage(
                        getString(R.string.Something_s_Missing),
                        getString(R.string.What_s_your_first_name_Q)))
                .validate(firstName_editText.getText().toString());
    }

    private void validateLastName() throws ValidationException {
        Validators.notEmptyTextValidator(
                new ValidationMessage(
                        getString(R.string.Something_s_Missing),
                        getString(R.string.Don_t_forget_to_tell_us_your_last_name_too)))
                .validate(lastName_editText.getText().toString());
    }

    private void validateEmailAddress() throws ValidationException {
        Validators.emailValidator(
                new ValidationMessage(
                        getString(R.string.Something_s_Missing),
                        getString(R.string.Don_t_forget_your_email_address)),
                new ValidationMessage(
                        getString(R.string.OopsE),
                        getString(R.string.Your_email_address_doesn_t_look_quite_rightD_Please_reviewD)))
                .validate(emailAddress_editText.getText().toString());
    }

    private void validatePassword() throws ValidationException {
        // The minimum length of 6 matches the "more than five characters" wording of both
        // messages.
        Validators.passwordValidator(
                new ValidationMessage(
                        getString(R.string.Something_s_Missing),
                        getString(R.string.Don_t_forget_to_create_a_passwordD_It_has_to_be_more_than_five_charactersD)),
                new ValidationMessage(
                        getString(R.string.Password_Strength),
                        getString(R.string.Please_provide_a_password_that_is_more_than_five_charactersD)),
                6)
                .validate(password_editText.getText().toString());
    }

    private void validateConfirmPassword() throws ValidationException {
        // Gets the current password text so it can also report a mismatch between the two fields.
        Validators.passwordValidator(
                new ValidationMessage(
                        getString(R.string.Something_s_Missing),
                        getString(R.string.Don_t_forget_to_confirm_your_passwordD)),
                new ValidationMessage(
                        getString(R.string.Password_Strength),
                        getString(R.string.Please_provide_a_password_that_is_more_than_five_charactersD)),
                6,
                new ValidationMessage(
                        getString(R.string.Passwords_Do_Not_Match),
                        getString(R.string.It_looks_like_your_passwords_don_t_matchD_Please_be_sure_you_confirm_your_passwordD)),
                password_editText.getText().toString())
                .validate(confirmPassword_editText.getText().toString());
    }

    private void showWarning(Exception exception) {
        // Shows the exception's own message under a generic Warning title.
        String title = getString(R.string.Warning);
        alertDialogHelper.showMessage(title, exception.getMessage());
    }

    //
    // ICallbacksReceiver Implementation
    //

    @Override
    public <T> T getCallbacks(Class<T> callbackType) {
        // Only IAsyncStateNotification is served; any other callback type gets null.
        if (callbackType.equals(IAsyncStateNotification.class)) {
            return (T) asyncStateNotification;
        }
        return null;
    }

    private IAsyncStateNotification asyncStateNotification = new IAsyncStateNotification() {
        @Override
        public void setAsyncState(boolean value) {
            // Inverts the flag: an async state of true disables every input and both buttons, and
            // false enables them again.
            ViewHelpers.setEnabled(!value, logInWith_textView, emailAddress_editText,
                    firstName_editText, lastName_editText, password_editText, confirmPassword_editText,
                    continue_button, facebook_button);
        }
    };

    //
    // Facebook
    //

    private void facebookSignUp_begin() {
        eventsHelper.logSignUpStartEvent("Facebook");
        // Clears any current Facebook session so the login flow starts anew.
        loginManager.logOut();
        // Set before login starts so facebookSignUp_end accepts the Graph result that follows.
        isFacebookSignUpRequested = true;

        // The email permission is needed for the Graph "email" field requested in onSuccess.
        List<String> permissionNeeds = Arrays.asList("public_profile", "email");
        loginManager.logInWithReadPermissions(this, permissionNeeds);
    }

    private void facebookSignUp_end(final FacebookData facebookData, final FacebookAuthInfo facebookAuthInfo) {
        // Results with the flag cleared are ignored, and the flag is consumed here, so one login
        // produces at most one facebookSignUp call.
        if (!isFacebookSignUpRequested) {
            return;
        }

        isFacebookSignUpRequested = false;
        if (activityCallbacks != null) {
            activityCallbacks.facebookSignUp(facebookData, facebookAuthInfo);
        }
    }

    private FacebookCallback<LoginResult> loginResultFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(final LoginResult loginResult) {

            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject json, final GraphResponse response) {
                            // A null JSON object means the request failed. The SDK's error message
                            // is shown when one exists, otherwise a generic one, and both cases
                            // are recorded in Crashlytics.
                            if (json == null) {
                                // There was an error
                                if (response != null && response.getError() != null) {
                                    final FacebookRequestError error = response.getError();
                                    alertDialogHelper.showError(error.getErrorMessage());

                                    FirebaseCrashlytics.getInstance().recordException(error.getException());
                                } else {
                                    alertDialogHelper.showError("Login failed.");
                                    // The recorded message ends in "true" when the response itself
                                    // was null and "false" when it existed without an error.
                                    FirebaseCrashlytics.getInstance().recordException(
                                            new RuntimeException(
                                                    "JSONObject is null, GraphResponse is null - " +
                                                            (response == null ? "true" : "false")));
                                }
                            } else {
                                FacebookAuthInfo facebookAuthInfo = new FacebookAuthInfo(
                                        loginResult.getAccessToken().getToken());

                                FacebookData facebookData = new FacebookData();
                                // optString returns an empty string for a missing field, so a
                                // profile without an email gives "" here, not null.
                                facebookData.firstName = json.optString("first_name");
                                facebookData.lastName = json.optString("last_name");
                                facebookData.emailAddress = json.optString("email");

                                facebookSignUp_end(facebookData, facebookAuthInfo);
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // Limits the Graph response to the three fields read above; the joined value is
            // "first_name, last_name, email".
            parameters.putString("fields",
                    String.format("%1$s, %2$s, %3$s",
                            "first_name",
                            "last_name",
                            "email"));
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException exception) {
            // Shows the SDK's message in a long toast and records the exception in Crashlytics.
            Toast.makeText(
                    getActivity(),
                    "Something went wrong " + exception.getMessage(),
                    Toast.LENGTH_LONG)
                    .show();
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    };

    private CharSequence createLogInWithText() {
        return getString(R.string.Register_using_your_Facebook_account);
    }

    private void scrollToView(View view) {
        // Scrolls so the view's top sits mid-screen: a top of 900 in a 600-high ScrollView scrolls
        // to 600. ScrollView clamps out-of-range targets, so fields near either end just scroll to
        // that end.
        int y = ViewHelpers.getViewTopRecursive(view, scrollView);

        y -= scrollView.getHeight() / 2;

        scrollView.smoothScrollTo(0, y);
    }

    //
    // Aux Structs
    //

    private void initEditText(EditText editText) {
        // Every field shares the same two listeners, which tell fields apart by identity.
        editText.setOnEditorActionListener(editorActionListener);
        editText.setOnFocusChangeListener(focusChangeListener);
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Next or Done checks only the current field. A failure shows its dialog and consumes
            // the action, so focus stays put. A valid confirm password hides the keyboard and
            // consumes it. Other valid fields return false so the default action moves focus.
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    if (v == emailAddress_editText) {
                        validateEmailAddress();
                    } else if (v == firstName_editText) {
                        validateFirstName();
                    } else if (v == lastName_editText) {
                        validateLastName();
                    } else if (v == password_editText) {
                        validatePassword();
                    } else if (v == confirmPassword_editText) {
                        validateConfirmPassword();

                        // on click ime done
                        keyboardHelper.hideKeyboard(confirmPassword_editText);
                        return true;
                    }
                } catch (ValidationException exception) {
                    alertDialogHelper.showMessage(
                            exception.getTitle(),
                            exception.getMessage());
                    return true;
                }
            }
            return false;
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Only focus gain scrolls; losing focus leaves the position alone.
                scrollToView(v);
            }
        }
    };

    /**
     * Serializable so it can be passed as the defaultFragmentData fragment argument;
     * setDataAndContinue also sends it, password included, to the activity.
     */
    public static class FragmentData implements Serializable {
        public String emailAddress;
        public String firstName;
        public String lastName;
        public String password;

        public FragmentData() {
        }

        public FragmentData(String emailAddress, String firstName, String lastName, String password) {
            this.emailAddress = emailAddress;
            this.firstName = firstName;
            this.lastName = lastName;
            this.password = password;
        }
    }

    //
    // Interface
    //

    public interface IGeneralInfoFragmentCallbacks extends IFragmentViewCallbacks {
        /**
         * Receives the checked form after the server reports it free, along with the social info
         * (null for native sign-up) and the matching AuthType.
         */
        void setDataAndContinue(FragmentData fragmentData, SocialAuthInfoBase socialAuthInfoBase, AuthType authType);

        /**
         * Receives the name and email read from the Graph response, together with the token
         * wrapped in FacebookAuthInfo.
         */
        void facebookSignUp(FacebookData facebookData, FacebookAuthInfo facebookAuthInfo);
    }
}
