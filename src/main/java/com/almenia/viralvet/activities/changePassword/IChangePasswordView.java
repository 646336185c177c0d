/*
 * Callbacks the presenter uses on the change-password screen: reading the three password fields,
 * showing messages and errors, toggling the busy state, and clearing or closing the screen after
 * success.
 */
package com.almenia.viralvet.activities.changePassword;

import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.presenters.IAsyncPresenterView;

public interface IChangePasswordView extends IAsyncPresenterView {

    void clearViews();

    void finishActivity();

    String getOldPassword();

    String getNewPassword();

    String getConfirmPassword();

    void showToast(int messageId);

    void showError(Exception exception);

    void handleError(Exception exception);

    void showValidationError(ValidationException exception);

    void showError(String title, String message);

    void setTaskIsStarted(boolean isStarted);
}
