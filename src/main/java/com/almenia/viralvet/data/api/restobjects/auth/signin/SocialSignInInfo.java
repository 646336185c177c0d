/*
 * Sign-in request that uses a social provider's auth data, such as FacebookAuthInfo, held in
 * social.
 */
package com.almenia.viralvet.data.api.restobjects.auth.signin;

import com.almenia.viralvet.data.api.restobjects.auth.SocialAuthInfoBase;

public class SocialSignInInfo extends SignInInfoBase {
    public SocialAuthInfoBase social;

    public SocialSignInInfo(SocialAuthInfoBase social) {
        this.social = social;
    }
}
