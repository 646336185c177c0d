package com.almenia.viralvet.data.validation;

/**
 * Passes only when the value equals the password given when the rule was made.
 */
public class ConfirmPasswordValidationRule extends ValidationRule<String> {

    private final ValidationMessage validationMessage;
    private final String firstPassword;

    /**
     * @param validationMessage validation message dto object
     * @param firstPassword password that is compared
     */
    public ConfirmPasswordValidationRule(ValidationMessage validationMessage, String firstPassword) {
        this.validationMessage = validationMessage;
        this.firstPassword = firstPassword;
    }

    /**
     * @param s object typed string to validate
     * @throws ValidationException in case s is not equal to firstPassword
     */
    @Override
    public void validate(String s) throws ValidationException {
        // The confirmation must match firstPassword exactly, case included; a null s fails, and a
        // null firstPassword throws NullPointerException.
        if (!firstPassword.equals(s)) {
            throw new ValidationException(validationMessage.title, validationMessage.message);
        }
    }
}
