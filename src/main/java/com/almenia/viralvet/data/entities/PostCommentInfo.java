/*
 * One comment on a post, read from JSON or built through the constructor. The JSON keys "body",
 * "parent", "isLikedByMe" and "isSpam" map onto messageText, parentCommentId, isLiked and
 * isMarkedAsSpam. parentCommentId holds the id of the comment this one answers. Every field is an
 * object type, so any of them may be null when the JSON omits it.
 */
package com.almenia.viralvet.data.entities;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.entities.user.UserInfo;

import java.io.Serializable;
import java.util.Date;

public class PostCommentInfo implements Serializable {

    public static final int DELETED_BY_USER = 0;
    public static final int DELETED_BY_MODERATOR = 1;
    public static final int DELETED_BY_FLAGS = 2;

    /**
     * Leaves every field null.
     */
    public PostCommentInfo() {

    }

    /**
     * Sets every field except likesCount, deletedBy and isEdited, which stay null; isLikedByMe and
     * isSpam are stored in isLiked and isMarkedAsSpam.
     */
    public PostCommentInfo(Long id, String parentCommentUsername, String messageText, Date date, UserInfo userInfo,
                           Boolean isLikedByMe, Boolean isSpam, Long parentCommentId, Integer reaction) {
        this.id = id;
        this.parentCommentUsername = parentCommentUsername;
        this.messageText = messageText;
        this.date = date;
        this.userInfo = userInfo;
        this.isLiked = isLikedByMe;
        this.isMarkedAsSpam = isSpam;
        this.parentCommentId = parentCommentId;
        this.reaction = reaction;
    }

    public Long id;

    public String parentCommentUsername;

    @SerializedName("body")
    public String messageText;

    public Date date;

    public UserInfo userInfo;

    public Integer likesCount;

    @SerializedName("parent")
    public Long parentCommentId;

    @SerializedName("isLikedByMe")
    public Boolean isLiked;

    public Integer reaction;

    @SerializedName("isSpam")
    public Boolean isMarkedAsSpam;

    /**
     * Compared with the DELETED_BY_* codes 0 to 2 declared above.
     */
    public Integer deletedBy;

    public Boolean isEdited;
}
