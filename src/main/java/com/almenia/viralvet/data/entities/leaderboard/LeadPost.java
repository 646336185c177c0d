/*
 * Pairs a title and integer value with the PostInfo that Gson reads from the JSON key post; the
 * constructor sets all three.
 */
package com.almenia.viralvet.data.entities.leaderboard;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.entities.PostInfo;

public class LeadPost {

    public String title;
    public Integer value;
    @SerializedName("post")
    public PostInfo postInfo;

    public LeadPost(String title, Integer value, PostInfo postInfo) {
        this.title = title;
        this.value = value;
        this.postInfo = postInfo;
    }
}
