package com.almenia.viralvet.data.validation;

import android.util.Patterns;

public class EmailValidationRule extends ValidationRule<String> {

    private final ValidationMessage validationMessage;

    /**
     * @param validationMessage validation message dto object
     */
    public EmailValidationRule(ValidationMessage validationMessage) {
        this.validationMessage = validationMessage;
    }

    /**
     * @param s object typed string to validate
     * @throws ValidationException in case of invalid email
     */
    @Override
    public void validate(String s) throws ValidationException {
        // Matches Android's built-in email pattern against the whole string; null input is not
        // handled here, so empty checks come first.
        if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
            throw new ValidationException(validationMessage.title, validationMessage.message);
        }
    }
}
