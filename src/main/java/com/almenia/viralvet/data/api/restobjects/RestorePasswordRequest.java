/*
 * Sends the address for a password restore; the field emailAddress goes out under the key email.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.google.gson.annotations.SerializedName;

public class RestorePasswordRequest {
    @SerializedName("email")
    public String emailAddress;

    public RestorePasswordRequest(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
