package com.almenia.viralvet.data.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidatorBuilder <T> {

    /**
     * Shared across build calls; each build takes a snapshot copy.
     */
    private List<ValidationRule<T>> validationRules = new ArrayList<>();

    /**
     * @param <T> object type that is to be validated
     * @return instance of ValidatorBuilder that can be used to configure rules for
     * validation
     */
    public static <T> ValidatorBuilder<T> create() {
        return new ValidatorBuilder<>();
    }

    /**
     * Private so instances come only from create().
     */
    private ValidatorBuilder() {}

    /**
     * Adds new rule
     * @param validationRule rule that must be satisfied by validating object
     */
    public void addRule(ValidationRule<T> validationRule) {
        validationRules.add(validationRule);
    }

    /**
     * Builds new instance of validator containing all the user provided rules
     * @return new instance of validator
     */
    public Validator<T> build() {
        // The builder stays usable after build; more rules affect only later validators.
        return new Validator<>(validationRules);
    }
}
