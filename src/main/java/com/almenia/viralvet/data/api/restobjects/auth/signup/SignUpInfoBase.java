/*
 * Base sign-up request holding general and additional user info, with deviceType from
 * AuthInfoBase; AppSignUpInfo and SocialSignUpInfo extend it.
 */
package com.almenia.viralvet.data.api.restobjects.auth.signup;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.api.restobjects.auth.AuthInfoBase;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;

public class SignUpInfoBase extends AuthInfoBase {

    /**
     * Gson writes and reads this field under the JSON key "user", the same key EditProfileRequest
     * uses.
     */
    @SerializedName("user")
    public GeneralUserInfo generalUserInfo;
    public AdditionalUserInfo additionalUserInfo;

    public SignUpInfoBase(GeneralUserInfo generalUserInfo, AdditionalUserInfo additionalUserInfo) {
        this.generalUserInfo = generalUserInfo;
        this.additionalUserInfo = additionalUserInfo;
    }
}
