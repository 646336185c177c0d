/*
 * Two flags read from a reply, isFree and isFacebook, both false unless set.
 */
package com.almenia.viralvet.data.api.restobjects;

public class CheckEmailIsFreeResponse {
    public boolean isFacebook;
    public boolean isFree;
}
