/*
 * Bundles four parts of a user's data (general, additional, profile and device info) into one
 * Serializable reply. Only the all-arguments constructor exists, so every part is supplied at
 * creation, though any of them may be null.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.DeviceUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;

import java.io.Serializable;

public class UserInfoResponse implements Serializable {
    public GeneralUserInfo generalUserInfo;
    public AdditionalUserInfo additionalUserInfo;
    public ProfileUserInfo profileUserInfo;
    public DeviceUserInfo deviceUserInfo;

    public UserInfoResponse(GeneralUserInfo generalUserInfo, AdditionalUserInfo additionalUserInfo, ProfileUserInfo profileUserInfo, DeviceUserInfo deviceUserInfo) {
        this.generalUserInfo = generalUserInfo;
        this.additionalUserInfo = additionalUserInfo;
        this.profileUserInfo = profileUserInfo;
        this.deviceUserInfo = deviceUserInfo;
    }
}
