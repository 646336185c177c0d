/*
 * Checks form input and turns failures into ValidationException. Each public method builds
 * localized title and message strings from resources and passes them, with the value, to a
 * Validator. It throws when the returned result has its error flag set. A method returning
 * normally means the value passed.
 */
package com.almenia.viralvet.utils;

import android.content.Context;

import com.almenia.viralvet.R;

import org.androidannotations.annotations.EBean;

@EBean
public class FieldValidator {
	
	private final Context context;
	private final Validator validator;
	
	public FieldValidator(Context context) {
		this.context = context;
		this.validator = new Validator();		
	}
	
	public void validateEmailAddress(String textView_formTitle, String value, String fieldName) throws ValidationException {
		// The field name is formatted into the empty-field template, while the role mismatch text
		// is a fixed resource.
		String textView_invalidEmail = getEmptyMessage(fieldName);
		String textView_emailNotMatchRole = context.getString(R.string.Your_email_address_doesn_t_look_quite_rightD_Please_reviewD);
		
		throwIfValidationError(validator.validateEmailAddress(textView_formTitle, value, textView_invalidEmail, textView_emailNotMatchRole));
	}
	
	public void validateNotEmptyText(String textView_formTitle, String value, String fieldName) throws ValidationException {
		String textView_invalidField = getEmptyMessage(fieldName);
		
		throwIfValidationError(validator.validateNotEmptyText(textView_formTitle, value, textView_invalidField));
	}
	
	public void validateUserName(String username, String field_username) throws ValidationException {
		// The title is always the Warning string here, unlike the email and text checks, which
		// take a title from the caller.
		String textView_formTitle = context.getString(R.string.Warning);
		String textView_invalidUsername = getEmptyMessage(field_username);
		String textView_usernameBadFormat = getBadFormatMessage(field_username); 
		
		throwIfValidationError(validator.validateUserName(textView_formTitle, username, textView_invalidUsername, textView_usernameBadFormat));
	}
	
	public void validateDisplayName(String displayName, String field_displayName) throws ValidationException {
		String textView_formTitle = context.getString(R.string.DisplayNameInvalid_Title);
		String textView_invalidDisplayName = context.getString(R.string.DisplayNameInvalid_Message);
		String textView_invalidEmptyDisplayName = getEmptyMessage(field_displayName);; 
		
		// Reuses the username check, passing the display-name resource strings as its empty and
		// bad-format messages.
		throwIfValidationError(validator.validateUserName(textView_formTitle, displayName, textView_invalidEmptyDisplayName, textView_invalidDisplayName));
	}
	
	public void validatePassword_(String textView_formTitle, String password, String ACTION_CHANGE_PASSWORD) throws ValidationException {
		String textView_minimumPasswordLength = getMinPasswordLengthMessage();
		
		// 5 is passed as the minimum length, and the caller's ACTION_CHANGE_PASSWORD argument is
		// forwarded unchanged.
		throwIfValidationError(validator.validatePassword(textView_formTitle, password, 5, ACTION_CHANGE_PASSWORD, textView_minimumPasswordLength));		
	}
	
	public void validatePasswordsMatch(String textView_formTitle, String password, String passwordCompare) throws ValidationException {
		// A null title falls back to Warning so the thrown exception always carries a title.
		if(textView_formTitle == null)
			textView_formTitle = context.getString(R.string.Warning);
		
		String textView_passwordsMismatch = context.getString(R.string.It_looks_like_your_passwords_don_t_matchD_Please_be_sure_you_confirm_your_passwordD);
		
		throwIfValidationError(validator.validatePasswordsMatch(textView_formTitle, password, passwordCompare, textView_passwordsMismatch));
	}	
	
	private void throwIfValidationError(Validator.ValidationResult result) throws ValidationException {
		if(result.error) {
			// The exception takes the message first and the title second.
			throw new ValidationException(result.message, result.title);
		}
	}
	
	/**
	 * Public so callers can build the same empty-field text shown by these checks.
	 */
	public String getEmptyMessage(String object) {
		return context.getString(R.string.Field_T_is_empty, object);
	}	
	
	private String getBadFormatMessage(String object) {
		return context.getString(R.string.Field_T_has_bad_format, object);
	}
	
	private String getMinPasswordLengthMessage() {
		return context.getString(R.string.Please_provide_a_password_that_is_more_than_five_charactersD);
	}
}
