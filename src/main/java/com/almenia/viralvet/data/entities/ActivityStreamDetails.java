/*
 * Details attached to an activity stream event: the related post and comment ids, a preview image
 * read from the JSON key "postImage", and the post author read from "postAuthorUserInfo". The
 * three-argument constructor leaves postAuthor null.
 */
package com.almenia.viralvet.data.entities;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.entities.user.UserInfo;

import java.io.Serializable;

public class ActivityStreamDetails implements Serializable {

    public Long postId;
    public Long commentId;
    public ActivityStreamDetails() {
    }
    public ActivityStreamDetails(Long postId,Long commentId, String previewUrl) {
        this.postId = postId;
        this.commentId = commentId;
        this.previewUrl = previewUrl;
    }

    @SerializedName("postImage")
    public String previewUrl;

    @SerializedName("postAuthorUserInfo")
    public UserInfo postAuthor;

}
