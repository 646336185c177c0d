/*
 * Presenter that validates the change-password form and sends the change as a background Groundy
 * task. changePassword runs the three field checks in order, stops at the first
 * ValidationException and shows it, and otherwise marks the view busy and queues
 * ChangePasswordTask with the old and new passwords. The task reports back to onSuccess or
 * onFailure, and both go through changePassword_end, which always clears the busy state before
 * showing success or routing the error. The activity also calls the validate methods one at a time
 * as the user moves between fields.
 */
package com.almenia.viralvet.activities.changePassword;

import android.content.Context;

import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.tasks.ChangePasswordTask;
import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.data.validation.ValidationMessage;
import com.almenia.viralvet.data.validation.Validators;
import com.almenia.viralvet.presenters.AsyncPresenterBase;

public class ChangePasswordPresenter extends AsyncPresenterBase<IChangePasswordView> implements IChangePasswordPresenter {

    // region IChangePasswordPresenter Implementation

    @Override
    public void changePassword() {

        IChangePasswordView view = getView();

        try {
            // Old password is checked first, then new, then confirmation; if the old field fails,
            // the later checks are never reached and only its message is shown.
            validateFields();
        } catch (ValidationException e) {
            view.showValidationError(e);
            return;
        }

        // The confirmation is not sent; it only has to pass the match check against the new
        // password.
        String oldPassword = view.getOldPassword();
        String newPassword = view.getNewPassword();

        changePassword_begin(oldPassword, newPassword);
    }

    @Override
    public void validateOldPassword() throws ValidationException {

        Context context = getView().getContext();
        String passwordTitle = context.getString(R.string.passwordType_current);

        ValidationMessage missingMessage = new ValidationMessage(
                context.getString(R.string.Something_s_Missing),
                context.getString(R.string.Don_t_forget_your_s_passwordD, passwordTitle));
        ValidationMessage lengthLowMessage = new ValidationMessage(
                context.getString(R.string.Something_s_Missing),
                context.getString(R.string.Please_provide_a_password_that_is_more_than_five_charactersD));
        // The same minimum of 6 appears in all three validate methods, so changing it means
        // changing each one.
        int minPasswordLength = 6;

        Validators.passwordValidator(
                missingMessage,
                lengthLowMessage,
                minPasswordLength)
                .validate(getView().getOldPassword());
    }

    @Override
    public void validateNewPassword() throws ValidationException {

        Context context = getView().getContext();
        String passwordTitle = context.getString(R.string.passwordType_new);

        ValidationMessage missingMessage = new ValidationMessage(
                context.getString(R.string.Something_s_Missing),
                context.getString(R.string.Don_t_forget_your_s_passwordD, passwordTitle));
        // Differs from validateOldPassword only in the field title and the too-short title.
        ValidationMessage lengthLowMessage = new ValidationMessage(
                context.getString(R.string.New_Password_Too_Short),
                context.getString(R.string.Please_provide_a_password_that_is_more_than_five_charactersD));
        int minPasswordLength = 6;

        Validators.passwordValidator(
                missingMessage,
                lengthLowMessage,
                minPasswordLength)
                .validate(getView().getNewPassword());
    }

    @Override
    public void validatePasswordMatch() throws ValidationException {

        Context context = getView().getContext();

        ValidationMessage missingMessage = new ValidationMessage(
                context.getString(R.string.Something_s_Missing),
                context.getString(R.string.Don_t_forget_to_confirm_your_passwordD));
        ValidationMessage lengthLowMessage = new ValidationMessage(
                context.getString(R.string.New_Password_Too_Short),
                context.getString(R.string.Please_provide_a_password_that_is_more_than_five_charactersD));
        int minPasswordLength = 6;
        // Passed along with firstPassword, the current new-password text, which the confirmation
        // is validated against.
        ValidationMessage mismatchMessage = new ValidationMessage(
                context.getString(R.string.Passwords_Do_Not_Match),
                context.getString(R.string.It_looks_like_your_passwords_don_t_matchD_Please_be_sure_you_confirm_your_passwordD));
        String firstPassword = getView().getNewPassword();

        Validators.passwordValidator(
                missingMessage,
                lengthLowMessage,
                minPasswordLength,
                mismatchMessage,
                firstPassword)
                .validate(getView().getConfirmPassword());
    }

    // endregion IChangePasswordPresenter Implementation

    //region Groundy Callback Methods

    @OnSuccess(ChangePasswordTask.class)
    public void onSuccess() {
        // A null exception is how changePassword_end recognises success.
        changePassword_end(null);
    }

    @OnFailure(ChangePasswordTask.class)
    public void onFailure(@Param("failure_exception") Exception exception) {

        changePassword_end(exception);
    }

    //endregion Groundy Callback Methods

    //region Tasks

    private void changePassword_begin(String oldPassword, String newPassword) {

        // The view is marked busy before queuing, so the fields are locked and the progress dialog
        // is shown for as long as the task runs.
        getView().setTaskIsStarted(true);

        queueGroundy(ChangePasswordTask.createTask(oldPassword, newPassword));
    }

    private void changePassword_end(Exception exception) {

        IChangePasswordView view = getView();

        // Cleared before either branch, so the fields are unlocked and the dialog removed on
        // success and on failure alike.
        view.setTaskIsStarted(false);

        if (exception != null) {
            changePassword_end_handleError(exception);
            return;
        }

        // Success shows a toast, empties the three fields and closes the screen.
        view.showToast(R.string.Password_Changed);
        view.clearViews();
        view.finishActivity();
    }

    private void changePassword_end_handleError(Exception exception) {
        // The cast is what selects the ApiException overload; passing the exception uncast would
        // call this same method again.
        if (exception instanceof ApiException)
            changePassword_end_handleError((ApiException) exception);
        else
            getView().handleError(exception);
    }

    private void changePassword_end_handleError(ApiException exception) {
        // This case is recognised only by searching the details for this exact server sentence;
        // any change in that wording sends the error to handleError instead.
        if (exception.getDetails().contains("Your current password is incorrect. Please try again. If need be, log out of the app and use the Password Reset button on the login screen.")) {
            Context context = getView().getContext();
            String title = context.getString(R.string.Incorrect_Password);
            String message = context.getString(R.string.Your_current_password_is_incorrect___);
            getView().showError(title, message);
        } else {
            getView().handleError(exception);
        }
    }

    //endregion Tasks

    //region Validation

    private void validateFields() throws ValidationException {

        validateOldPassword();
        validateNewPassword();
        validatePasswordMatch();
    }

    //endregion Validation
}
