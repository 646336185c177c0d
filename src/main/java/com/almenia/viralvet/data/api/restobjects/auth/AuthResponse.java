/*
 * Carries the result of an authentication call: the session hash inherited from SessionInfo plus
 * the user's general, additional, settings and device info.
 */
package com.almenia.viralvet.data.api.restobjects.auth;

import com.almenia.viralvet.data.entities.SettingsInfo;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.DeviceUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;

public class AuthResponse extends SessionInfo {
    public GeneralUserInfo generalUserInfo;
    public AdditionalUserInfo additionalUserInfo;
    public SettingsInfo settingsInfo;
    public DeviceUserInfo deviceUserInfo;

    /**
     * Leaves every field null, including sessionHash, until something assigns them.
     */
    public AuthResponse() {
    }

    public AuthResponse(String sessionHash, GeneralUserInfo generalUserInfo,
                        AdditionalUserInfo additionalUserInfo, SettingsInfo settingsInfo, DeviceUserInfo deviceUserInfo) {
        // The SessionInfo constructor stores the session hash, so only the user info fields are
        // set here.
        super(sessionHash);
        this.generalUserInfo = generalUserInfo;
        this.additionalUserInfo = additionalUserInfo;
        this.settingsInfo = settingsInfo;
        this.deviceUserInfo = deviceUserInfo;
    }
}
