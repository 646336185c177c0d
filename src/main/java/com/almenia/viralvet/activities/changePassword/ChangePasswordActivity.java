/*
 * Screen where the user enters a current password, a new one and its confirmation, acting as the
 * view for IChangePasswordPresenter. Keyboard actions and the save menu item call into the
 * presenter, which reads the three fields back through the getters and answers through showToast,
 * showError, showValidationError, clearViews and finishActivity. The presenter flips isTaskStarted
 * through setTaskIsStarted, and refreshViewsState turns that flag into a progress dialog and
 * locked fields. initViews must run only after the toolbar, the three fields and both dialog
 * helpers are assigned.
 */
package com.almenia.viralvet.activities.changePassword;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.almenia.viralvet.activities.BaseAsyncActivity;
import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.ProgressDialogHelper;

import javax.inject.Inject;

public class ChangePasswordActivity extends BaseAsyncActivity implements TextView.OnEditorActionListener, IChangePasswordView {

    @Inject
    IChangePasswordPresenter presenter;

    protected Toolbar toolbar;

    protected EditText oldPassword_editText;

    protected EditText password_editText;

    protected EditText confirmPassword_editText;

    protected AlertDialogHelper alertDialogHelper;

    protected ProgressDialogHelper progressDialogHelper;


    /**
     * True while the change request is running; it drives refreshViewsState, and the subclass
     * saves and restores it when the activity is recreated.
     */
    protected boolean isTaskStarted;


    // region Constructors

    public ChangePasswordActivity() {
        // The presenter field is read right after inject() returns, so it must be filled by then
        // or null is what gets registered.
        inject();
        registerPresenter(presenter, this);
    }

    // endregion Constructors

    // region Activity Overrides

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are asked to dismiss so no dialog stays showing once the activity is
        // destroyed.
        alertDialogHelper.dismissDialog();
        progressDialogHelper.dismissDialog();
    }

    // endregion Activity Overrides

    // region Event Handling

    void initViews() {

        setSupportActionBar(toolbar);
        // Applies the current isTaskStarted, so if it came back true from saved state the progress
        // dialog reappears and the fields start disabled.
        refreshViewsState();
        // One listener serves all three fields; onEditorAction tells them apart by comparing the
        // view reference.
        oldPassword_editText.setOnEditorActionListener(this);
        password_editText.setOnEditorActionListener(this);
        confirmPassword_editText.setOnEditorActionListener(this);
    }

    void save_menuItem_click() {

        // changePassword validates all three fields itself, so the menu path needs no checks of
        // its own.
        presenter.changePassword();
    }

    // endregion Event Handling

    // region IView Implementation

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(Exception exception) {
        alertDialogHelper.showError(exception);
    }

    @Override
    public void handleError(Exception exception) {
        handleUnknownException(exception);
    }

    //endregion IView Implementation

    // region IChangePasswordView Implementation

    @Override
    public void showValidationError(ValidationException validationException) {
        alertDialogHelper.showMessage(validationException.getTitle(), validationException.getMessage());
    }

    @Override
    public String getOldPassword() {
        return oldPassword_editText.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return password_editText.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPassword_editText.getText().toString();
    }

    @Override
    public void showError(String title, String message) {
        alertDialogHelper.showMessage(title, message);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void clearViews() {
        oldPassword_editText.setText("");
        password_editText.setText("");
        confirmPassword_editText.setText("");
    }

    @Override
    public void setTaskIsStarted(boolean isStarted) {

        // The flag is set before the refresh because refreshViewsState reads it to pick the dialog
        // and enabled state.
        isTaskStarted = isStarted;
        refreshViewsState();
    }

    // endregion IChangePasswordView Implementation

    // region Editor Action Overrides

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Any other IME action skips validation and falls through to false.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {

            try {
                if (v == oldPassword_editText) {
                    presenter.validateOldPassword();
                } else if (v == password_editText) {
                    presenter.validateNewPassword();
                } else if (v == confirmPassword_editText) {
                    // Only the confirm field submits: validatePasswordMatch must pass before
                    // changePassword runs, and changePassword then checks all three fields again.
                    // Pressing Next in the old-password field runs just validateOldPassword.
                    presenter.validatePasswordMatch();
                    presenter.changePassword();
                }
            } catch (ValidationException exception) {
                showValidationError(exception);
                // Returning true consumes the action, so focus stays put while the error dialog
                // shows; returning false lets the default Next or Done behaviour run.
                return true;
            }
        }

        return false;
    }

    // endregion Editor Action Overrides

    // region Private Methods

    private void refreshViewsState() {

        // While a request runs, the fields are disabled so their values cannot change under it.
        if (isTaskStarted) {
            progressDialogHelper.showProgressDialog();
            oldPassword_editText.setEnabled(false);
            password_editText.setEnabled(false);
            confirmPassword_editText.setEnabled(false);
        } else {
            progressDialogHelper.dismissDialog();
            oldPassword_editText.setEnabled(true);
            password_editText.setEnabled(true);
            confirmPassword_editText.setEnabled(true);
        }
    }

    // endregion Private Methods
}
