/*
 * Email and password credentials for app sign-in; the empty constructor leaves both null for later
 * assignment.
 */
package com.almenia.viralvet.data.api.restobjects.auth.signin;

import java.io.Serializable;

public class AppSignInUserInfo implements Serializable {
    public String email;
    public String password;

    public AppSignInUserInfo() {
    }

    public AppSignInUserInfo(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
