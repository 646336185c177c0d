/*
 * Sign-in request for email and password login, with the credentials in appUserInfo and deviceType
 * from AuthInfoBase.
 */
package com.almenia.viralvet.data.api.restobjects.auth.signin;

public class AppSignInInfo extends SignInInfoBase {

    public AppSignInUserInfo appUserInfo;

    public AppSignInInfo(AppSignInUserInfo appUserInfo) {
        this.appUserInfo = appUserInfo;
    }
}
