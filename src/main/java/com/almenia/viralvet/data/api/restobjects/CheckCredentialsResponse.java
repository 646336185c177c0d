/*
 * Reports separately whether the email and the Facebook id are free; the flags are primitives, so
 * each defaults to false, and Serializable lets the whole result travel as one object.
 */
package com.almenia.viralvet.data.api.restobjects;

import java.io.Serializable;

public class CheckCredentialsResponse implements Serializable {
    public boolean isEmailFree;
    public boolean isFacebookFree;

    public CheckCredentialsResponse(boolean isEmailFree, boolean isFacebookFree) {
        this.isEmailFree = isEmailFree;
        this.isFacebookFree = isFacebookFree;
    }
}
