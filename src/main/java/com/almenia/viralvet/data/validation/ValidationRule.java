package com.almenia.viralvet.data.validation;

/**
 * A rule signals failure only by throwing; returning normally means valid.
 */
public abstract class ValidationRule <T> {

    /**
     * Validates object
     *
     * @param object object to validate
     * @throws ValidationException if the object is not valid
     */
    public abstract void validate(T object) throws ValidationException;
}
