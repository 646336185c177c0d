package com.almenia.viralvet.data.validation;

public class TextMinLengthValidationRule extends ValidationRule<String> {

    private final ValidationMessage passwordValidationMessage;
    private final int minLength;


    /**
     * Validates that s length is >= minLength
     *
     * @param passwordValidationMessage error dialog
     * @param minLength minimum allowed length
     */
    public TextMinLengthValidationRule(ValidationMessage passwordValidationMessage, int minLength) {
        // Any message may be passed; the name does not limit it to passwords.
        this.passwordValidationMessage = passwordValidationMessage;
        this.minLength = minLength;
    }

    /**
     * Validates that s length is >= minLength
     */
    @Override
    public void validate(String s) throws ValidationException {
        // Length is counted in UTF-16 chars. Null input throws NullPointerException, so a
        // not-empty rule should run first.
        if (s.length() < minLength) {
            throw new ValidationException(passwordValidationMessage.title, passwordValidationMessage.message);
        }
    }
}
