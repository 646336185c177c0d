/*
 * Wraps one PostCommentInfo so that Gson writes it under the JSON key "comment"; the no-argument
 * constructor leaves that field null.
 */
package com.almenia.viralvet.data.api.restobjects.posts;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.entities.PostCommentInfo;

public class AddCommentRequest {

    @SerializedName("comment")
    public PostCommentInfo postCommentInfo;

    public AddCommentRequest() {
    }

    public AddCommentRequest(PostCommentInfo postCommentInfo) {
        this.postCommentInfo = postCommentInfo;
    }
}
