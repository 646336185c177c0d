/*
 * Checks the string validators from Validators and ValidatorBuilder by the message of the first
 * ValidationException each one throws, so every test pins down both which rule fails and the order
 * in which the rules run. The assertions expect getMessage to return the second constructor
 * argument of the ValidationMessage that failed.
 */
package com.almenia.viralvet.data.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form rules that sign-in, sign-up and the password screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    /**
     * Each message has its own second argument so that a failure shows which rule fired; the
     * shared first argument does not tell them apart.
     */
    private static final ValidationMessage EMPTY = new ValidationMessage("t", "empty");
    private static final ValidationMessage EMAIL = new ValidationMessage("t", "email");
    private static final ValidationMessage SHORT = new ValidationMessage("t", "short");
    private static final ValidationMessage MATCH = new ValidationMessage("t", "match");

    /**
     * Returns null when the value passes and the failing rule's message otherwise, which turns the
     * exception into a value assertEquals can compare.
     */
    private static String failure(Validator<String> validator, String value) {
        try {
            validator.validate(value);
            return null;
        } catch (ValidationException e) {
            return e.getMessage();
        }
    }

    @Test
    public void emailValidatorChecksEmptinessBeforeTheAddress() {
        Validator<String> validator = Validators.emailValidator(EMPTY, EMAIL);
        assertEquals("empty", failure(validator, ""));
        // "vet@" is not empty, so it gets past the emptiness rule and must fail on the address
        // rule instead.
        assertEquals("email", failure(validator, "vet@"));
        assertEquals(null, failure(validator, "vet@clinic.example"));
    }

    @Test
    public void passwordValidatorReportsEmptyThenLengthThenMismatch() {
        // The minimum length is 6 and "secret1" is the text to match. "abc" has 3 characters and
        // fails on length, while "secret2" has 7, so it passes the length rule and fails only on
        // the mismatch.
        Validator<String> validator = Validators.passwordValidator(EMPTY, SHORT, 6, MATCH, "secret1");
        assertEquals("empty", failure(validator, ""));
        assertEquals("short", failure(validator, "abc"));
        assertEquals("match", failure(validator, "secret2"));
        assertEquals(null, failure(validator, "secret1"));
    }

    @Test
    public void rulesAddedAfterBuildDoNotChangeABuiltValidator() {
        // A built validator must keep its own rules. The builder gains a minimum length of 10
        // after build, which "abc" would fail, yet the first validator still passes it; only a
        // fresh build reports "short".
        ValidatorBuilder<String> builder = ValidatorBuilder.create();
        builder.addRule(new NotEmptyTextValidationRule(EMPTY));
        Validator<String> built = builder.build();
        builder.addRule(new TextMinLengthValidationRule(SHORT, 10));
        if (failure(built, "abc") != null) fail("the earlier validator took the later rule");
        assertEquals("short", failure(builder.build(), "abc"));
    }
}
