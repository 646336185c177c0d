/*
 * Gathers a user's profile counters (comments, followings, followers and posts) together with a
 * follow flag; every field is a boxed type, so any of them may be null and needs checking before
 * unboxing.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileUserInfo implements Serializable {
    public Integer commentsCount;
    public Integer followings;
    public Integer followers;
    public Integer posts;
    /**
     * The JSON key is isFollow, while the Java field is named isFollowing.
     */
    @SerializedName("isFollow")
    public Boolean isFollowing;

    public ProfileUserInfo() {
    }

    public ProfileUserInfo(Integer commentsCount, Integer followings, Integer followers, Integer posts, Boolean isFollowing) {
        this.commentsCount = commentsCount;
        this.followings = followings;
        this.followers = followers;
        this.posts = posts;
        this.isFollowing = isFollowing;
    }
}
