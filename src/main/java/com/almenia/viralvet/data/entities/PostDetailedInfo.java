/*
 * Counters and flags for a post: message, like and share counts, and whether it is liked by the
 * viewer, marked as spam or linked to a group. The no-argument constructor leaves every field
 * null. The full constructor takes primitives, so it sets every field to a non-null value.
 */
package com.almenia.viralvet.data.entities;

import java.io.Serializable;

public class PostDetailedInfo implements Serializable {

    public PostDetailedInfo() {
    }

    public PostDetailedInfo(int messageCount, int likesCount, int shareCount, boolean isLikedByMe, boolean isSpam, boolean isLinkedToGroup) {
        this.messageCount = messageCount;
        this.likesCount = likesCount;
        this.shareCount = shareCount;
        this.isLikedByMe = isLikedByMe;
        this.isSpam = isSpam;
        this.isLinkedToGroup = isLinkedToGroup;
    }

    public Integer messageCount;
    public Integer likesCount;
    public Integer shareCount;
    public Boolean isLikedByMe;
    public Boolean isSpam;
    public Boolean isLinkedToGroup;
}
