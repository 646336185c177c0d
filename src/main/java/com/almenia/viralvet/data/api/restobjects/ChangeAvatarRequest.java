/*
 * Carries a new avatar URL as the body of an avatar change request.
 */
package com.almenia.viralvet.data.api.restobjects;

public class ChangeAvatarRequest {
    public String avatarUrl;

    public ChangeAvatarRequest(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
