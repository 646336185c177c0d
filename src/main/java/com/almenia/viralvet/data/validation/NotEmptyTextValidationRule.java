package com.almenia.viralvet.data.validation;

import android.text.TextUtils;

public class NotEmptyTextValidationRule extends ValidationRule<String> {

    private final ValidationMessage validationMessage;

    /**
     * @param validationMessage validation message dto object
     */
    public NotEmptyTextValidationRule(ValidationMessage validationMessage) {
        this.validationMessage = validationMessage;
    }

    /**
     * @param s object typed string to validate
     * @throws ValidationException in case s is null or empty
     */
    @Override
    public void validate(String s) throws ValidationException {
        // Both null and "" fail; whitespace-only text passes.
        if (TextUtils.isEmpty(s)) {
            throw new ValidationException(validationMessage.title, validationMessage.message);
        }
    }
}
