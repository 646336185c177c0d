/*
 * Checked exception for API failures that always carries an ApiExceptionDetails object. Every
 * constructor chains to the three-argument one, which replaces a null details argument with an
 * empty error list.
 */
package com.almenia.viralvet.data.api.exceptions;

import java.util.ArrayList;

public class ApiException  extends Exception {

    private final ApiExceptionDetails details;

    public ApiException() {
        this("Unknown exception");
    }

    public ApiException(String detailMessage) {
        this(detailMessage, null, null);
    }

    public ApiException(String detailMessage, Throwable throwable) {
        this(detailMessage, null, throwable);
    }

    public ApiException(String detailMessage, ApiExceptionDetails apiExceptionDetails, Throwable throwable) {
        super(detailMessage, throwable);
        // Because of this, callers can use getDetails().contains(...) without a null check.
        this.details = apiExceptionDetails == null ? new ApiExceptionDetails(new ArrayList<String>()) : apiExceptionDetails;
    }

    public ApiExceptionDetails getDetails() {
        return details;
    }

}
