/*
 * Pairs a title and integer value with a UserInfoResponse that Gson reads from the JSON key user;
 * the constructor sets all three fields.
 */
package com.almenia.viralvet.data.entities.leaderboard;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;

public class LeadUser {

    public String title;
    public Integer value;
    @SerializedName("user")
    public UserInfoResponse userInfo;

    public LeadUser(String title, Integer value, UserInfoResponse userInfo) {
        this.title = title;
        this.value = value;
        this.userInfo = userInfo;
    }
}
