/*
 * Carries the species, specialties and tags a user follows, nine Boolean switches, and the species
 * and specialty ids picked for push notifications. Gson fills it from JSON, and it can also go
 * through Java serialization. Equality looks only at the nine switches. Two objects whose followed
 * lists or push ids differ still count as equal.
 */
package com.almenia.viralvet.data.entities;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;

import java.io.Serializable;
import java.util.List;

/**
 * User settings.
 *
 */
public class SettingsInfo implements Serializable {

    public List<Species> selectedSpecies; // all the species the user follows
    /**
     * Gson reads and writes this field under the JSON key selectedSpecialities, a different
     * spelling from the Java name.
     */
    @SerializedName("selectedSpecialities")
    public List<Speciality> selectedSpecialties; // all the specialties the user follows
    public List<String> selectedTags; // all the tags the user follows

    /**
     * Boxed Boolean, so each switch can be null when the JSON lacks it; equals treats two nulls as
     * matching.
     */
    public Boolean isFollowersEnabled;
    public Boolean isOtherCommentsEnabled;
    public Boolean isCommentsEnabled;
    public Boolean isFavoritesEnabled;
    public Boolean isMentionsEnabled;
    public Boolean isFavoritedPostActivityEnabled;
    public Boolean isRepliesEnabled;
    public Boolean isPostLinkingEnabled;

    /* Those species and specialities for which the user wants to receive push notifications */
    public List<Integer> pushSpecies;
    /**
     * Stored as integer ids rather than as Species or Speciality objects like the selected lists
     * above; equals ignores both push lists.
     */
    public List<Integer> pushSpecialities;

    /**
     * Declared after the push lists but still one of the nine switches that equals compares.
     */
    public Boolean isCaseOfTheWeekEnabled;

    /**
     * Leaves every field null; Gson can build instances through this constructor before filling
     * fields from JSON.
     */
    public SettingsInfo() {}

    public SettingsInfo(List<Species> selectedSpecies,
                        List<Speciality> selectedSpecialties,
                        List<String> selectedTags,
                        Boolean isFollowersEnabled,
                        Boolean isOtherCommentsEnabled,
                        Boolean isCommentsEnabled,
                        Boolean isFavoritesEnabled,
                        Boolean isMentionsEnabled,
                        Boolean isFavoritedPostActivityEnabled,
                        Boolean isRepliesEnabled,
                        Boolean isPostLinkingEnabled,
                        List<Integer> pushSpecies,
                        List<Integer> pushSpecialities,
                        Boolean isCaseOfTheWeekEnabled) {
        this.selectedSpecies = selectedSpecies;
        this.selectedSpecialties = selectedSpecialties;
        this.selectedTags = selectedTags;
        this.isFollowersEnabled = isFollowersEnabled;
        this.isOtherCommentsEnabled = isOtherCommentsEnabled;
        this.isCommentsEnabled = isCommentsEnabled;
        this.isFavoritesEnabled = isFavoritesEnabled;
        this.isMentionsEnabled = isMentionsEnabled;
        this.isFavoritedPostActivityEnabled = isFavoritedPostActivityEnabled;
        this.isRepliesEnabled = isRepliesEnabled;
        this.isPostLinkingEnabled = isPostLinkingEnabled;
        this.pushSpecies = pushSpecies;
        this.pushSpecialities = pushSpecialities;
        this.isCaseOfTheWeekEnabled = isCaseOfTheWeekEnabled;
    }

    /**
     * Sends SettingsInfo arguments to the typed overload. For null or any other type,
     * Object.equals returns false, because this object cannot be identical to them.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SettingsInfo) return equals((SettingsInfo) o);
        return super.equals(o);
    }

    /* only the switch flags are compared */
    private boolean equals(SettingsInfo other) {
        // The Boolean fields are compared by value, so each pair matches when both hold the same
        // value, or when both are null.
        return same(this.isFollowersEnabled, other.isFollowersEnabled) &&
            same(this.isOtherCommentsEnabled, other.isOtherCommentsEnabled) &&
            same(this.isCommentsEnabled, other.isCommentsEnabled) &&
            same(this.isFavoritesEnabled, other.isFavoritesEnabled) &&
            same(this.isMentionsEnabled, other.isMentionsEnabled) &&
            same(this.isFavoritedPostActivityEnabled, other.isFavoritedPostActivityEnabled) &&
            same(this.isPostLinkingEnabled, other.isPostLinkingEnabled) &&
            same(this.isRepliesEnabled, other.isRepliesEnabled) &&
            same(this.isCaseOfTheWeekEnabled, other.isCaseOfTheWeekEnabled);
    }

    /**
     * Null-tolerant comparison: same(null, null) is true, same(null, FALSE) is false, same(TRUE,
     * TRUE) is true through Boolean.equals.
     */
    private static boolean same(Boolean a, Boolean b) {
        return a == null ? b == null : a.equals(b);
    }
}
