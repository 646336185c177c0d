/*
 * Screen operations the presenter calls: toggling the busy state, supplying validation messages,
 * and reporting success, errors and navigation.
 */
package com.almenia.viralvet.activities.forgotPassword;

import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.data.validation.ValidationMessage;
import com.almenia.viralvet.presenters.IAsyncPresenterView;

public interface IForgotPasswordView extends IAsyncPresenterView {

	/**
	 * In the activity, true shows progress and disables input; false restores it.
	 */
	void setIsStarted(boolean isStarted);
	ValidationMessage getEmptyTextValidationMessage();
    ValidationMessage getEmailValidationMessage();
    
    void showToast(int messageResourceId);
    void showError(Exception error);
    void showValidationError(ValidationException error);
    void setEmailAddress(String emailAddress);
    void goBack();
    void handleError(Exception e);
}
