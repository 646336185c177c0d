/*
 * Wraps a single email address for a check of whether it is free.
 */
package com.almenia.viralvet.data.api.restobjects;

public class CheckEmailIsFreeRequest {
    public String email;

    public CheckEmailIsFreeRequest(String email) {
        this.email = email;
    }
}
