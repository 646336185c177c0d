/*
 * Holds the session hash that AuthResponse extends; the empty constructor leaves sessionHash null.
 */
package com.almenia.viralvet.data.api.restobjects.auth;

import java.io.Serializable;

public class SessionInfo implements Serializable {

    public String sessionHash;

    public SessionInfo() {
    }

    public SessionInfo(String sessionHash) {
        this.sessionHash = sessionHash;
    }
}
