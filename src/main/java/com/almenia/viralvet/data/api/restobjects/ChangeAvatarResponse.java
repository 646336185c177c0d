/*
 * Holds the avatar URL returned for an avatar change, either filled field by field after empty
 * construction or given at once.
 */
package com.almenia.viralvet.data.api.restobjects;

public class ChangeAvatarResponse {
    public String avatarUrl;

    public ChangeAvatarResponse() {
    }

    public ChangeAvatarResponse(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
