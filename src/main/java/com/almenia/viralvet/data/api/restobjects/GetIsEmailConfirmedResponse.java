/*
 * Maps the confirmed key onto isEmailConfirmed, which stays null when absent.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.google.gson.annotations.SerializedName;

public class GetIsEmailConfirmedResponse {
    @SerializedName("confirmed")
    public Boolean isEmailConfirmed;
}
