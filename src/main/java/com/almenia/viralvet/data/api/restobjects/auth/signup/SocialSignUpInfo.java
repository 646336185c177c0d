/*
 * Sign-up request through a social provider: the shared general and additional user info plus the
 * provider's auth data in social.
 */
package com.almenia.viralvet.data.api.restobjects.auth.signup;

import com.almenia.viralvet.data.api.restobjects.auth.SocialAuthInfoBase;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;

public class SocialSignUpInfo extends SignUpInfoBase {

    public SocialAuthInfoBase social;

    public SocialSignUpInfo(GeneralUserInfo generalUserInfo, AdditionalUserInfo additionalUserInfo, SocialAuthInfoBase social) {
        // The base constructor sets both user info fields; only social is assigned here.
        super(generalUserInfo, additionalUserInfo);
        this.social = social;
    }
}
