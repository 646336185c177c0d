/*
 * Holds a user's profile fields, with three account status codes, 0, 1 and 2, for accountStatus.
 * Gson maps the JSON keys username, isEmailVerified and isFollow onto the renamed fields below.
 */
package com.almenia.viralvet.data.entities.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * General information about a user.
 *
 */
public class UserInfo implements Serializable {

    /* user account status */
    public static final int STATUS_NORMAL_ACCOUNT    = 0;
    public static final int STATUS_OFFICIAL_ACCOUNT  = 1;
    public static final int STATUS_SPONSOR_ACCOUNT   = 2;

    public Integer id;
    /**
     * Boxed Integer; comparing it with == to the int constants unboxes it, which throws
     * NullPointerException when it is null.
     */
    public Integer accountStatus;
    @SerializedName("username")
    public String userName;
    public String avatarUrl;
    public Boolean isVerified;
    @SerializedName("isEmailVerified")
    public Boolean isEmailConfirmed;
    @SerializedName("isFollow")
    public Boolean isFollowing; // if the current user follows this user
    public String role; // string representing user's role
    public String specialityCertifications;
    public Integer level;

    /**
     * Leaves every field null; Gson can use this constructor before filling fields from JSON.
     */
    public UserInfo() {}

    public UserInfo(Integer id,
                    Integer accountStatus,
                    String userName,
                    String avatarUrl,
                    Boolean isFollowing,
                    String role,
                    String specialityCertifications,
                    Integer level) {
        this.id = id;
        this.accountStatus = accountStatus;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.isFollowing = isFollowing;
        this.role = role;
        this.specialityCertifications = specialityCertifications;
        this.level = level;
    }
}
