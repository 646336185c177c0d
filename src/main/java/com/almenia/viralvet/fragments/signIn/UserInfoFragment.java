/*
 * Collects an email and password for sign-in, validates them, and hands the result or a Facebook
 * login to a callback object supplied by the host. The callbacks are fetched in onAttach and
 * cleared in onDetach. initViews and onDestroyView report the view's lifetime to them, and a valid
 * form is sent through sendUserInfoData. Validation errors are shown in a dialog and stop the
 * flow, both from the sign-in button and from the keyboard actions on each field. The host can ask
 * getCallbacks for an IAsyncStateNotification that disables the inputs while it is busy.
 */
package com.almenia.viralvet.fragments.signIn;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almenia.viralvet.ICallbacksReceiver;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.forgotPassword.ForgotPasswordActivity_;
import com.almenia.viralvet.data.api.restobjects.auth.FacebookAuthInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signin.AppSignInUserInfo;
import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.data.validation.ValidationMessage;
import com.almenia.viralvet.data.validation.Validators;
import com.almenia.viralvet.fragments.BaseFragment;
import com.almenia.viralvet.fragments.IAsyncStateNotification;
import com.almenia.viralvet.presenters.FacebookSessionPresenter;
import com.almenia.viralvet.presenters.IFacebookSessionPresenter;
import com.almenia.viralvet.presenters.IFacebookSessionView;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.FieldValidator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_sign_in_user_info)
public class UserInfoFragment extends BaseFragment implements ICallbacksReceiver, IFacebookSessionView {

    @ViewById
    ImageView forgotPassword_imageView;

    @ViewById
    EditText emailAddress_editText;

    @ViewById
    EditText password_editText;

    @ViewById
    Button signIn_button;

    @ViewById
    View facebook_button;

    @Bean
    AlertDialogHelper alertDialogHelper;

    @Bean
    FieldValidator fieldValidator;

    IFacebookSessionPresenter facebookSessionPresenter;

    private IUserInfoCallback userInfoFragmentCallbacks;

    public UserInfoFragment() {
        // The presenter is built in the constructor and registered with this view, so it exists
        // before any lifecycle callback or Facebook button click.
        registerPresenter(facebookSessionPresenter = new FacebookSessionPresenter(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any validation dialog still showing so it does not outlive the fragment.
        alertDialogHelper.dismissDialog();
    }

    @AfterViews
    void initViews() {
        emailAddress_editText.setOnEditorActionListener(mailEditorActionListener);
        password_editText.setOnEditorActionListener(passEditorActionListener);

        // Relies on onAttach having already set the callbacks. It hands the fragment to the host
        // once the views are bound.
        userInfoFragmentCallbacks.onCreateView(UserInfoFragment.this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userInfoFragmentCallbacks.onDestroyView();
    }

    @Click
    void signIn_button_click() {
        // The email is checked before the password, so only the first failing field's message is
        // shown. Nothing is sent unless both checks pass.
        try {
            validateData();
        } catch (ValidationException ex) {
            alertDialogHelper.showMessage(ex.getTitle(), ex.getMessage());
            return;
        }
        setDataToActivityAndContinue();
    }

    @Click
    void facebook_button_click() {
        facebookSessionPresenter.facebookLogInWithReadPermissions(this);
    }

    @Click
    void forgotPassword_imageView_click() {
        forgotPassword_click();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cleared again in onDetach, so the callbacks are only reachable while the fragment is
        // attached.
        userInfoFragmentCallbacks = getFragmentConnector().getCallbacks(IUserInfoCallback.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        userInfoFragmentCallbacks = null;
    }

    private void setDataToActivityAndContinue() {
        // Reads the raw field text without trimming, the same strings that validateData has just
        // accepted.
        String email = emailAddress_editText.getText().toString();
        String password = password_editText.getText().toString();
        AppSignInUserInfo userInfo = new AppSignInUserInfo(email, password);
        userInfoFragmentCallbacks.sendUserInfoData(userInfo);
    }

    private IAsyncStateNotification asyncStateNotification = new IAsyncStateNotification() {
        @Override
        public void setAsyncState(boolean isBusy) {
            // Every listed control, plus the Facebook view below, is disabled while busy and
            // re-enabled when isBusy is false.
            TextView[] buttons = new TextView[]{
                    emailAddress_editText, password_editText, signIn_button, signIn_button};

            for (TextView button : buttons) {
                button.setEnabled(!isBusy);
            }
            facebook_button.setEnabled(!isBusy);
        }
    };

    @Override
    public <T> T getCallbacks(Class<T> communicationObject) {
        // Only IAsyncStateNotification is served. Any other requested type yields null.
        if (communicationObject.equals(IAsyncStateNotification.class)) {
            return (T) asyncStateNotification;
        }
        return null;
    }

    public interface IUserInfoCallback {
        void sendUserInfoData(AppSignInUserInfo signInInfo);

        void onCreateView(UserInfoFragment userInfoFragment);

        void onDestroyView();

        void facebookSignIn(FacebookAuthInfo facebookAuthInfo);
    }

    private void validateData() throws ValidationException {
        validateEmailAddress();
        validatePassword();
    }

    private void validateEmailAddress() throws ValidationException {
        // Builds a validator from two title-and-message pairs and runs it on the current text. A
        // failure arrives as a ValidationException carrying the title and message for the dialog.
        Validators.emailValidator(new ValidationMessage(getString(R.string.Something_s_Missing),
                getString(R.string.Don_t_forget_your_email_address)),
                new ValidationMessage(getString(R.string.Invalid_Email_Address),
                getString(R.string.Your_email_address_doesn_t_look_quite_rightD_Please_reviewD)))
                .validate(emailAddress_editText.getText().toString());
    }

    private void validatePassword() throws ValidationException {
        // Same pattern as validateEmailAddress, with 6 passed as the validator's last argument.
        Validators.passwordValidator(new ValidationMessage(getString(R.string.Something_s_Missing),
                getString(R.string.Dont_forget_to_enter_your_password)),
                new ValidationMessage(getString(R.string.Password_Strength),
                getString(R.string.Please_provide_a_password_that_is_more_than_five_charactersD)), 6)
                .validate(password_editText.getText().toString());
    }

    private TextView.OnEditorActionListener mailEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Next action on the email field is checked. Returning true after a failed
            // check consumes the action, so focus stays on the field. Returning false lets the
            // default handling move on.
            if (v == emailAddress_editText && actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    validateEmailAddress();
                } catch (ValidationException ex) {
                    alertDialogHelper.showMessage(ex.getTitle(), ex.getMessage());
                    return true;
                }
            }
            return false;
        }
    };

    private TextView.OnEditorActionListener passEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done on the password field checks the password first. If it passes, the full sign-in
            // path runs, which validates both fields again.
            if (v == password_editText && actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    validatePassword();
                } catch (ValidationException ex) {
                    alertDialogHelper.showMessage(ex.getTitle(), ex.getMessage());
                    return true;
                }
                signIn_button_click();
            }
            return false;
        }
    };

    private void forgotPassword_click() {
        // The typed text is passed on even if it is empty or invalid, and becomes the default
        // address on the forgot-password screen.
        String defaultEmailAddress = emailAddress_editText.getText().toString();
        ForgotPasswordActivity_.intent(this).defaultEmailAddress(defaultEmailAddress).start();
        // Applied right after start so the new activity opens with these animations.
        getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    public void onFacebookSessionOpened(FacebookAuthInfo facebookAuthInfo) {
        // Ignored when detached, since onDetach clears the callbacks.
        if (userInfoFragmentCallbacks != null) {
            userInfoFragmentCallbacks.facebookSignIn(facebookAuthInfo);
        }
    }
}
