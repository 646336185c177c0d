/*
 * Sends a verification request made of a state, free-text comments, a photo URL and a list of
 * speciality ids as Integers.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VerifyMeRequest {
    public String state;
    /**
     * comments goes out under the key comment, and photoUrl under photo.
     */
    @SerializedName("comment")
    public String comments;
    @SerializedName("photo")
    public String photoUrl;
    public ArrayList<Integer> specialityIds;

    public VerifyMeRequest(String state, String comments, String photoUrl, ArrayList<Integer> specialityIds) {
        this.state = state;
        this.comments = comments;
        this.photoUrl = photoUrl;
        this.specialityIds = specialityIds;
    }
}
