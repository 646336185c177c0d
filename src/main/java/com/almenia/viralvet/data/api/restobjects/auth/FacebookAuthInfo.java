/*
 * Social auth data for Facebook: type is fixed to "facebook" and access_token holds the token
 * given.
 */
package com.almenia.viralvet.data.api.restobjects.auth;

public class FacebookAuthInfo extends SocialAuthInfoBase {

    public String access_token;

    public FacebookAuthInfo(String access_token) {
        super("facebook");
        this.access_token = access_token;
    }
}
