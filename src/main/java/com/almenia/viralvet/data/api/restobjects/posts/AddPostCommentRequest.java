/*
 * Carries a single message text for a new comment; the constructor fills its one public field.
 */
package com.almenia.viralvet.data.api.restobjects.posts;

public class AddPostCommentRequest {

    public String messageText;

    public AddPostCommentRequest(String messageText) {
        this.messageText = messageText;
    }
}
