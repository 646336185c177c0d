/*
 * Holds profile details beyond the UserInfo record: role text and description, affiliation,
 * graduation year, location, SpecialityCert entries and a login flag. There are three
 * constructors. The empty one leaves every field null. The six-argument one leaves isLoggedViaFb
 * null. The seven-argument one sets the flag from a primitive boolean.
 */
package com.almenia.viralvet.data.entities.user;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.entities.SpecialityCert;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model for additional information about a user.
 * isLoggedViaFb field is positive if the user logged in via Facebook.
 *
 */
public class AdditionalUserInfo implements Serializable {

    public String role;
    public String roleDescription;
    /**
     * Gson reads and writes this field under the JSON key practiceUniversityName.
     */
    @SerializedName("practiceUniversityName")
    public String affiliation; // practice or university name
    /**
     * Boxed Integer, so an unknown year stays null rather than 0.
     */
    public Integer graduationYear;
    public String location;
    public ArrayList<SpecialityCert> specialityCerts;
    /**
     * Stays null when built by the six-argument constructor, so code that reads it sees null there
     * rather than false.
     */
    public Boolean isLoggedViaFb;

    public AdditionalUserInfo() {}

    public AdditionalUserInfo(String role,
                              String roleDescription,
                              String affiliation,
                              Integer graduationYear,
                              String location,
                              ArrayList<SpecialityCert> specialityCerts) {
        this.role = role;
        this.roleDescription = roleDescription;
        this.affiliation = affiliation;
        this.graduationYear = graduationYear;
        this.location = location;
        this.specialityCerts = specialityCerts;
    }

    public AdditionalUserInfo(String role,
                              String roleDescription,
                              String affiliation,
                              Integer graduationYear,
                              String location,
                              ArrayList<SpecialityCert> specialityCerts,
                              boolean isLoggedViaFb) {
        this.role = role;
        this.roleDescription = roleDescription;
        this.affiliation = affiliation;
        this.graduationYear = graduationYear;
        this.location = location;
        this.specialityCerts = specialityCerts;
        // Autoboxing turns the primitive argument into a Boolean, so this constructor never leaves
        // the flag null.
        this.isLoggedViaFb = isLoggedViaFb;
    }
}
