/*
 * Request body for editing a profile, pairing the user's general and additional info.
 */
package com.almenia.viralvet.data.api.restobjects.auth;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;

import java.io.Serializable;

public class EditProfileRequest implements Serializable {

    /**
     * Gson writes and reads this field under the JSON key "user" rather than its field name.
     */
    @SerializedName("user")
    public GeneralUserInfo generalUserInfo;

    public AdditionalUserInfo additionalUserInfo;

    public EditProfileRequest(GeneralUserInfo generalUserInfo, AdditionalUserInfo additionalUserInfo) {
        this.generalUserInfo = generalUserInfo;
        this.additionalUserInfo = additionalUserInfo;
    }
}
