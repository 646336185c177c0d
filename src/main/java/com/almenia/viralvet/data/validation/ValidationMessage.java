/*
 * Holds the title and message that each validation rule copies into the ValidationException it
 * throws.
 */
package com.almenia.viralvet.data.validation;

public class ValidationMessage {

    public final String title;
    public final String message;

    public ValidationMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
