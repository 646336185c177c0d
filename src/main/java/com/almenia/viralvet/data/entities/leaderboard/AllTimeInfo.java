/*
 * Holds lists of LeadUser and LeadPost entries, which Gson reads from the JSON keys users and
 * posts.
 */
package com.almenia.viralvet.data.entities.leaderboard;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllTimeInfo {

    @SerializedName("users")
    public ArrayList<LeadUser> leadUsers;
    @SerializedName("posts")
    public ArrayList<LeadPost> leadPosts;

    public AllTimeInfo(ArrayList<LeadUser> leadUsers, ArrayList<LeadPost> leadPosts) {
        this.leadUsers = leadUsers;
        this.leadPosts = leadPosts;
    }
}
