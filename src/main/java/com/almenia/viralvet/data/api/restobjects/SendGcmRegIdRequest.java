/*
 * Registers a device token for push messages; regId is sent under deviceToken, and deviceType is
 * always preset to android.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.google.gson.annotations.SerializedName;

public class SendGcmRegIdRequest {
    @SerializedName("deviceToken")
    public String regId;
    public String deviceType = "android";

    public SendGcmRegIdRequest(String regId) {
        this.regId = regId;
    }
}
