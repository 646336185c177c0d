/*
 * Holds the same user and post lists as AllTimeInfo plus a month name; Gson maps the JSON keys
 * month, users and posts onto monthName, leadUsers and leadPosts.
 */
package com.almenia.viralvet.data.entities.leaderboard;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MonthlyInfo {

    @SerializedName("month")
    public String monthName;
    @SerializedName("users")
    public ArrayList<LeadUser> leadUsers;
    @SerializedName("posts")
    public ArrayList<LeadPost> leadPosts;

    public MonthlyInfo(String monthName, ArrayList<LeadUser> leadUsers, ArrayList<LeadPost> leadPosts) {
        this.monthName = monthName;
        this.leadUsers = leadUsers;
        this.leadPosts = leadPosts;
    }
}
