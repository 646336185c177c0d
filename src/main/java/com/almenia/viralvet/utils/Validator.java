package com.almenia.viralvet.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Simple methods to validate some input data and create title and message of errors
 */
public class Validator {

	/**
	 * Validate email address to known patterns
	 *
	 * @param title title of error message
	 * @param email email address that need to be validated
	 * @param emptyErrorMessage message if {@param email} is empty
	 * @param invalidErrorMessage message if {@param email} invalid
	 * @return result of validation
	 */
	public ValidationResult validateEmailAddress(final String title, final String email,
												 final String emptyErrorMessage, final String invalidErrorMessage) {
		// The empty check runs first so a null or empty email gets the empty message, never the
		// invalid one.
		final ValidationResult notEmptyValidation = validateNotEmptyText(title, email, emptyErrorMessage);
		if (notEmptyValidation.error) {
			return notEmptyValidation;
		}
		else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			return ValidationResult.error(title, invalidErrorMessage);
		}

		return ValidationResult.success();
	}

	/**
	 * Validate text by saying if it's empty or not.
	 *
	 * @param title String to use in {@link ValidationResult#title}
	 * @param text  string to check for emptiness
	 * @param errorMessage error message if {@param text} is empty
	 * @return result of validation
	 */
	public ValidationResult validateNotEmptyText(final String title, final String text,
												 final String errorMessage) {
		if (TextUtils.isEmpty(text)) {
			return ValidationResult.error(title, errorMessage);
		}
		return ValidationResult.success();
	}

	/**
	 * Validate user name.
	 * Rules using pattern: ^[0-9a-zA-Z\\_\\-\\.]+$
	 *
	 * @param title title of error message
	 * @param userName user name that need to be validated
	 * @param emptyErrorMessage message if {@param userName} is empty
	 * @param invalidErrorMessage message if {@param userName} invalid
	 * @return result of validation
	 */
	public ValidationResult validateUserName(final String title, final String userName,
											 final String emptyErrorMessage, final String invalidErrorMessage) {
		final ValidationResult notEmptyValidation = validateNotEmptyText(title, userName, emptyErrorMessage);
		if (notEmptyValidation.error) {
			return notEmptyValidation;
		}
		else if (!userName.matches("^[0-9a-zA-Z\\_\\-\\.]+$")) {
			return ValidationResult.error(title, invalidErrorMessage);
		}

		return ValidationResult.success();
	}

	/**
	 * Validate password.
	 * Rules: not empty. Not less than {@param minLength}
	 *
	 * @param title title of error message
	 * @param password password that need to be validated
	 * @param minLength minimum allowed length of password
	 * @param emptyErrorMessage message if {@param password} is empty
	 * @param invalidErrorMessage message if {@param password} invalid
	 * @return result of validation
	 */
	public ValidationResult validatePassword(final String title,  final String password, int minLength,
											 final String emptyErrorMessage,  final String invalidErrorMessage) {
		final ValidationResult notEmptyValidation = validateNotEmptyText(title, password, emptyErrorMessage);
		if (notEmptyValidation.error) {
			return notEmptyValidation;
		}
		else if (password.length() < minLength) {
			return ValidationResult.error(title, invalidErrorMessage);
		}

		return ValidationResult.success();
	}

	/**
	 * Validate if two passwords are matched.
	 * @return result of validation, an error with {@param title} and {@param text} if passwords do not match
	 */
	public ValidationResult validatePasswordsMatch(final String title, final String password, final String confirmPassword,
										 final String text) throws ValidationException {
		// A null password throws NullPointerException here; a null confirmPassword just fails to
		// match.
		if (!password.equals(confirmPassword)) {
			return ValidationResult.error(title, text);
		}
		return ValidationResult.success();
	}

	/**
	 * Immutable result; title and message are null on success.
	 */
	public static class ValidationResult {

		public static ValidationResult success() {
			return  new ValidationResult(false, null, null);
		}

		public static ValidationResult error(final String title, final String message) {
			return  new ValidationResult(true, title, message);
		}

		public final boolean error;
		public final String title;
		public final String message;

		private ValidationResult(final boolean error, final String title, final String message) {
			this.error = error;
			this.title = title;
			this.message = message;
		}

	}

}
