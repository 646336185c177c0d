/*
 * A post as read from JSON or built locally. The full constructor fills every field. The short one
 * sets only uuid, description, tags, species and specialities, so id, both dates, media,
 * detailedInfo and userInfo stay null. Equality and hash code look only at id, so two posts
 * without an id count as equal.
 */
package com.almenia.viralvet.data.entities;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.entities.user.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class PostInfo implements Serializable {

    public Long id;
    public String uuid;
    public String description;
    public ArrayList<String> tags;
    public Species species;

    /**
     * Filled from the JSON key "speciality"; CreateOrUpdatePostRequest.create iterates this list,
     * so it must be non-null there.
     */
    @SerializedName("speciality")
    public ArrayList<Speciality> specialities;

    @SerializedName("createdAt")
    public Date createdAt;
    @SerializedName("originalCreatedAt")
    public Date originalCreatedAt;

    @SerializedName("mediaObjects")
    public ArrayList<Media> mediaObjects;

    public PostDetailedInfo detailedInfo;

    public UserInfo userInfo;

    public PostInfo(Long id, String uuid, String description, ArrayList<String> tags,
                    Species species, ArrayList<Speciality> specialities, Date createdAt,
                    Date originalCreatedAt, ArrayList<Media> mediaObjects,
                    PostDetailedInfo detailedInfo, UserInfo userInfo) {
        this.id = id;
        this.uuid = uuid;
        this.description = description;
        this.tags = tags;
        this.species = species;
        this.specialities = specialities;
        this.createdAt = createdAt;
        this.originalCreatedAt = originalCreatedAt;
        this.mediaObjects = mediaObjects;
        this.detailedInfo = detailedInfo;
        this.userInfo = userInfo;
    }

    public PostInfo(String uuid, String description, ArrayList<String> tags,
                    Species species, ArrayList<Speciality> specialities) {
        this.uuid = uuid;
        this.description = description;
        this.tags = tags;
        this.species = species;
        this.specialities = specialities;
    }

    /**
     * Two posts are equal when their ids match, whatever their other fields hold, e.g. two posts
     * with id 5 and different descriptions are equal. The getClass check means a subclass instance
     * never equals a plain PostInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PostInfo that = (PostInfo) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    /**
     * Matches equals: it hashes only the id, using 0 when the id is null, so equal posts always
     * share a hash.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
