/*
 * Presenter for the forgot-password screen. It validates the address, marks the view busy and
 * queues a Groundy RestorePasswordTask. The task's success or failure callback ends the request.
 * Success shows a toast, clears the field and leaves the screen. Failure tells the user about a
 * Facebook-linked account or passes any other error to the view.
 */
package com.almenia.viralvet.activities.forgotPassword;

import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.tasks.RestorePasswordTask;
import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.data.validation.Validators;
import com.almenia.viralvet.presenters.AsyncPresenterBase;

public class ForgotPasswordPresenter
		extends AsyncPresenterBase<IForgotPasswordView> implements IForgotPasswordPresenter {

    @Override
    public void restorePassword(String emailAddress) {
        try {
            validate(emailAddress);
        } catch (ValidationException e) {
            // An invalid address shows a dialog and stops here, so no task is queued and the view
            // stays idle.
            getView().showValidationError(e);
            return;
        }

        restorePassword_begin(emailAddress);
    }

	@OnSuccess(RestorePasswordTask.class)
	public void restoreTaskCompleted() {
        restorePassword_end(null);
	}

	@OnFailure(RestorePasswordTask.class)
	public void restoreTaskFailed(@Param("failure_exception") Exception e) {
        restorePassword_end(e);
	}
	    
	    private void restorePassword_begin(String emailAddress) {
	    	// The view is marked busy before the task is queued, so the inputs are already
	    	// disabled when a callback arrives.
	    	getView().setIsStarted(true);
	        queueGroundy(RestorePasswordTask.createTask(emailAddress));
	    }
	    
	    private void restorePassword_end(Exception e) {
	    	IForgotPasswordView view = getView();
	    	
	    	// Busy is cleared on both outcomes, before any message, so the inputs are usable
	    	// again.
	    	view.setIsStarted(false);
	        
	    	if (e != null) {
	    		restorePassword_end_processError(e);
	    	}
	    	else {
                view.showToast(R.string.Password_Reset_Email_Sent);
	            // The field is cleared before goBack finishes the screen.
	            view.setEmailAddress("");
	            view.goBack();
	    	}
	    }

        private void restorePassword_end_processError(Exception e) {
            IForgotPasswordView view = getView();
            // Only an ApiException whose details contain this exact sentence gets the specific
            // dialog; every other exception, or other wording, goes to handleError.
            if (e instanceof ApiException && ((ApiException) e).getDetails().contains("This email address is associated with a Facebook account so you cannot reset your password. Instead, please log in with Facebook.")) {
                view.showValidationError(new ValidationException(
                        view.getContext().getString(R.string.Cannot_Reset_Password),
                        view.getContext().getString(R.string.This_email_address_is_associated_with_a_Facebook_account)
                ));
            }
            else
                view.handleError(e);
        }
	    
	    //region Validation
	    
	    private void validate(String emailAddress) throws ValidationException {
	    	IForgotPasswordView view = getView();
	    	
	    	// The first message covers empty input and the second a badly formed address; validate
	    	// throws a ValidationException carrying the matching message.
	    	Validators.emailValidator(view.getEmptyTextValidationMessage(), view.getEmailValidationMessage()) // empty text/email validator
				.validate(emailAddress);
	    }
	    
	    //endregion
}
