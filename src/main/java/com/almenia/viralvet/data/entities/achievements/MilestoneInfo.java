/*
 * Holds a title, the next milestone count, a type string, an image given both as a URL and as an
 * integer id, and an earned flag. Three constants supply title texts.
 */
package com.almenia.viralvet.data.entities.achievements;

import com.google.gson.annotations.SerializedName;

public class MilestoneInfo {

    public static final String TITLE_POSTS_VIEWED = "Posts viewed";
    public static final String TITLE_POSTS_CREATED = "Posts created";
    public static final String TITLE_COMMENTS_WRITTEN = "Comments written";

    public Integer nextMilestone;
    public String type;
    public String title;
    /**
     * Gson fills this from the JSON key image; imageId is a separate field that Gson does not
     * derive from it.
     */
    @SerializedName("image")
    public String imageUrl;
    public Integer imageId;
    public Boolean isEarned;

    public MilestoneInfo(String title, Integer nextMilestone, String type, String imageUrl, Integer imageId, Boolean isEarned) {
        this.title = title;
        this.nextMilestone = nextMilestone;
        this.type = type;
        this.imageUrl = imageUrl;
        this.imageId = imageId;
        this.isEarned = isEarned;
    }
}
