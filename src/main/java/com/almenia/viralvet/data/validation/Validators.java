package com.almenia.viralvet.data.validation;

public class Validators {

    /**
     * Email and not empty rules validator
     * @param emptyMessage message dialog
     * @param emailMessage email dialog
     * @return validator that can be used for validation
     */
    public static Validator<String> emailValidator(ValidationMessage emptyMessage, ValidationMessage emailMessage) {
        // Not-empty runs before the email pattern so a null or blank value gets the empty message.
        ValidatorBuilder<String> builder = ValidatorBuilder.create();
        builder.addRule(new NotEmptyTextValidationRule(emptyMessage));
        builder.addRule(new EmailValidationRule(emailMessage));
        return builder.build();
    }

    /**
     * Not empty rule validator
     * @param emptyMessages dialog to show if validation fails
     * @return validator that can be used for validation
     */
    public static Validator<String> notEmptyTextValidator(ValidationMessage emptyMessages) {
        ValidatorBuilder<String> builder = ValidatorBuilder.create();
        builder.addRule(new NotEmptyTextValidationRule(emptyMessages));
        return builder.build();
    }

    /**
     * Password validator
     * @param emptyPasswordMessages not empty comparison contract errorDialog
     * @param minLengthPasswordMessages minimum password length contract error dialog
     * @param minLength minimum password length
     * @return password validator
     */
    public static Validator<String> passwordValidator(ValidationMessage emptyPasswordMessages,
                                                      ValidationMessage minLengthPasswordMessages,
                                                      Integer minLength) {
        // Null minLength and firstPassword leave just the not-empty check and, if minLength is
        // given, the length check.
        return passwordValidator(emptyPasswordMessages, minLengthPasswordMessages, minLength, null, null);
    }


    /**
     * Password with confirm password validator
     * @param emptyPasswordMessages not empty comparison contract errorDialog
     * @param minLengthPasswordMessages minimum password length contract error dialog
     * @param minLength minimum password length
     * @param confirmPasswordMessage confirm password contract error dialog
     * @param firstPassword password string to compare to
     * @return password validator
     */
    public static Validator<String> passwordValidator(ValidationMessage emptyPasswordMessages,
                                                      ValidationMessage minLengthPasswordMessages,
                                                      Integer minLength,
                                                      ValidationMessage confirmPasswordMessage,
                                                      String firstPassword) {
        ValidatorBuilder<String> builder = ValidatorBuilder.create();
        builder.addRule(new NotEmptyTextValidationRule(emptyPasswordMessages));
        // A null minLength skips the length rule, so minLengthPasswordMessages may also be null.
        if (minLength != null) {
            builder.addRule(new TextMinLengthValidationRule(minLengthPasswordMessages, minLength));
        }
        // The confirm rule is added only with a non-null firstPassword; confirmPasswordMessage is
        // needed only then. Order gives empty, then length, then match errors.
        if (firstPassword != null) {
            builder.addRule(new ConfirmPasswordValidationRule(confirmPasswordMessage, firstPassword));
        }
        return builder.build();
    }

}
