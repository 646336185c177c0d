/*
 * Forgot-password screen that acts as the view for IForgotPasswordPresenter. A tap on the reset
 * button passes the typed address to the presenter. The presenter calls back through setIsStarted,
 * the message methods and goBack. The shared isStarted flag decides whether the progress bar shows
 * and whether the inputs accept changes. The views, the extra and alertDialogHelper are filled by
 * the ForgotPasswordActivity_ subclass, so this class works only when launched as that subclass.
 */
package com.almenia.viralvet.activities.forgotPassword;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseActivity;
import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.data.validation.ValidationMessage;
import com.almenia.viralvet.utils.AlertDialogHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

@EActivity(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends BaseActivity implements IForgotPasswordView {

	//region View
	
	@ViewById
	Toolbar toolbar;
	
	@ViewById
	ProgressBar progressBar;
	
	@ViewById
	Button resetPassword_button;
	
	@ViewById
	EditText emailAddress_editText;
    
    //endregion
    
    //region Injection
    
    @Inject
	IForgotPasswordPresenter presenter;
    
    /**
     * Not injected: ForgotPasswordActivity_.init_ assigns it during onCreate, so onDestroy and the
     * error methods depend on that subclass having run.
     */
    AlertDialogHelper alertDialogHelper;
    
    //endregion
    
    //region Intent fields
    
    @Extra
    String defaultEmailAddress;
    
    //endregion
    
    private boolean hasInstanceState;
    
    /**
     * Package-private so the subclass can save it and restore it under the "isStarted" key; it is
     * true while a reset request is in flight.
     */
    boolean isStarted;
    
    public ForgotPasswordActivity()
    {
    	// inject() runs before registerPresenter, which receives whatever presenter holds at that
    	// point.
    	inject();
    	
    	registerPresenter(presenter, this);
    }
    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Read later by initViews to tell a first launch from a recreation, such as after
	        // rotation.
	        hasInstanceState = savedInstanceState != null;
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        alertDialogHelper.dismissDialog();
	    }

	    @AfterViews
	    void initViews()
	    {
	    	setSupportActionBar(toolbar);

	        // Runs before the prefill, so an isStarted value restored as true keeps the inputs
	        // disabled after recreation.
	        refreshViewsState();
	        
	        // Prefill the address only on first creation, not after a state restore
	        if (!hasInstanceState) {
	    		if (defaultEmailAddress != null)
	    			emailAddress_editText.setText(defaultEmailAddress);
	    	}
	    }

	    @Click(R.id.resetPassword_button)
	    void send_button_click()
	    {
	    	// The raw text is passed unchanged, without trimming; the presenter does all
	    	// validation.
	    	String address = emailAddress_editText.getText().toString();
	    	presenter.restorePassword(address);
	    }
	    
	    //region IForgotPasswordView implementation

	    @Override
	    public Context getContext() {
	        return this;
	    }

	    @Override
	    public void setEmailAddress(String emailAddress) {
	        emailAddress_editText.setText(emailAddress);
	    }

	    @Override
	    public void setIsStarted(boolean isStarted) {
	    	// The flag is stored before the refresh, because refreshViewsState reads the field and
	    	// not the argument.
	    	this.isStarted = isStarted;
	    	
	    	refreshViewsState();
	    }

	    @Override
	    public void showToast(int messageResourceId) {
	        Toast.makeText(this, messageResourceId, Toast.LENGTH_LONG).show();
	    }

	    @Override
	    public void showError(Exception e) {
	    	alertDialogHelper.showError(e);
	    }

	    @Override
	    public void showValidationError(ValidationException error) {
	        alertDialogHelper.showMessage(error.getTitle(), error.getMessage());
	    }

	    @Override
	    public void handleError(Exception e) {
	        handleUnknownException(e);
	    }

	    @Override
	    public void goBack() {
	        // Closes this screen and returns to whichever activity started it.
	        finish();
	    }

	    @Override
	    public ValidationMessage getEmptyTextValidationMessage() {
	        // The presenter uses this message when the address field is empty; the next method
	        // covers a badly formed address.
	        return new ValidationMessage(getString(R.string.Something_s_Missing), getString(R.string.Don_t_forget_your_email_address));
	    }

	    @Override
	    public ValidationMessage getEmailValidationMessage() {
	        return new ValidationMessage(getString(R.string.Something_s_Missing), getString(R.string.Your_email_address_doesn_t_look_quite_rightD_Please_reviewD));
	    }
	    
		//endregion
		
		//region Private methods
		
		private void refreshViewsState()
		{
			// While a request runs, the button and the field are disabled so no second request can
			// start. INVISIBLE keeps the bar's layout space, so the screen does not shift when it
			// toggles.
			if (isStarted) {
				progressBar.setVisibility(View.VISIBLE);
				resetPassword_button.setEnabled(false);
				emailAddress_editText.setEnabled(false);
			}
			else {
				progressBar.setVisibility(View.INVISIBLE);
				resetPassword_button.setEnabled(true);
				emailAddress_editText.setEnabled(true);
			}
		}
		
		//endregion
	}
