/*
 * Abstract base for social auth data; each subclass passes its provider name as type.
 */
package com.almenia.viralvet.data.api.restobjects.auth;

import java.io.Serializable;

public abstract class SocialAuthInfoBase implements Serializable {

    public String type;

    protected SocialAuthInfoBase(String type) {
        this.type = type;
    }
}
