package com.almenia.viralvet.data.validation;

public class ValidationException extends Exception {

    private final String title;

    /**
     * @param title validation title
     * @param message validation message
     */
    public ValidationException(String title, String message) {
        // The message goes to Exception.getMessage; the title is kept separately for the dialog
        // header.
        super(message);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
