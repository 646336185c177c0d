/*
 * Base for auth request bodies; each instance starts with deviceType set to "Android".
 */
package com.almenia.viralvet.data.api.restobjects.auth;

import java.io.Serializable;

public class AuthInfoBase implements Serializable {

    public String deviceType;

    public AuthInfoBase() {
        deviceType = "Android";
    }
}
