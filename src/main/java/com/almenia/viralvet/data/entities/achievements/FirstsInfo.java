/*
 * Holds a title, description, image URL and earned flag, plus twelve title constants such as Post
 * and Verify Me. The constants are plain strings, so matching a title against them depends on
 * exact text, including case and spaces.
 */
package com.almenia.viralvet.data.entities.achievements;

import com.google.gson.annotations.SerializedName;

public class FirstsInfo {

    public static final String TITLE_POST = "Post";
    public static final String TITLE_LINKED_POST = "Linked Post";
    public static final String TITLE_COMMENT = "Comment";
    public static final String TITLE_INVITE = "Invite a colleague";
    public static final String TITLE_FOLLOW_SOMEONE = "Follow someone";
    public static final String TITLE_REACT_TO_COMMENT = "React to a comment";
    public static final String TITLE_SOMEONE_FOLLOWS_YOU = "Someone follows you";
    public static final String TITLE_SHARE_POST = "Share a post";
    public static final String TITLE_COMPLETE_PROFILE = "Complete your profile";
    public static final String TITLE_VERIFY_ME = "Verify Me";
    public static final String TITLE_STAR_POST = "Star a post";
    public static final String TITLE_VIDEO = "Video";

    public String title;
    public String description;
    /**
     * Gson maps the JSON key image onto this field.
     */
    @SerializedName("image")
    public String imageUrl;
    /**
     * Boxed, so it stays null when the JSON omits it.
     */
    public Boolean isEarned;

    public FirstsInfo(String title, String description, String imageUrl, Boolean isEarned) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.isEarned = isEarned;
    }
}
