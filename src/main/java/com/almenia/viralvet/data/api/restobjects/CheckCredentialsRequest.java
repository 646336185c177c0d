/*
 * Puts an email address and a Facebook id into one object so both can be checked together in a
 * single request.
 */
package com.almenia.viralvet.data.api.restobjects;

public class CheckCredentialsRequest {
    public String email;
    public String facebookId;

    public CheckCredentialsRequest() {
    }

    public CheckCredentialsRequest(String email, String facebookId) {
        this.email = email;
        this.facebookId = facebookId;
    }
}
