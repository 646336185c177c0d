package com.almenia.viralvet.data.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic multiple rule validator
 * @param <T> objects to validate
 */
public class Validator <T> {

    private final List<ValidationRule<T>> validationRules;

    /**
     * Must be only used in ValidatorBuilder
     * @param validationRules rules to check, copied
     */
    Validator(List<ValidationRule<T>> validationRules) {
        // Copied so rules added to the builder later do not change a validator already built.
        this.validationRules = new ArrayList<>(validationRules);
    }

    /**
     * Validates validationObject using all rules
     * @param validationObject object to validate
     * @throws ValidationException throws ValidationException if any of rules breaks
     * the contract
     */
    public void validate(T validationObject) throws ValidationException {
        // Rules run in insertion order and stop at the first failure, so only one message is
        // reported.
        for (ValidationRule<T> validationRule : validationRules) {
            validationRule.validate(validationObject);
        }
    }
}
