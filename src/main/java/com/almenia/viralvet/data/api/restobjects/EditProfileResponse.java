/*
 * Returns the two parts of a profile, general and additional user info, as one Serializable
 * object; Java serialization of it only succeeds if each non-null part is serializable too.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;

import java.io.Serializable;

public class EditProfileResponse implements Serializable {
    public GeneralUserInfo generalUserInfo;
    public AdditionalUserInfo additionalUserInfo;

    public EditProfileResponse() {
    }

    public EditProfileResponse(GeneralUserInfo generalUserInfo, AdditionalUserInfo additionalUserInfo) {
        this.generalUserInfo = generalUserInfo;
        this.additionalUserInfo = additionalUserInfo;
    }
}
