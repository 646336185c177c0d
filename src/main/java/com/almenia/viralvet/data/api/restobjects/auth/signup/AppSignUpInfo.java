/*
 * Sign-up request for email registration; the constructor takes the password-carrying
 * AppSignUpGeneralUserInfo subtype rather than plain GeneralUserInfo.
 */
package com.almenia.viralvet.data.api.restobjects.auth.signup;

import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;

public class AppSignUpInfo extends SignUpInfoBase {
    public AppSignUpInfo(AppSignUpGeneralUserInfo generalUserInfo, AdditionalUserInfo additionalUserInfo) {
        super(generalUserInfo, additionalUserInfo);
    }
}
