/*
 * Flat payload for creating or updating a post, built by CreateOrUpdatePostRequest.create from a
 * PostInfo. Species and specialities travel as numeric ids under the JSON keys "species" and
 * "speciality", not as whole objects, while media and linked post ids are passed through as given.
 */
package com.almenia.viralvet.data.api.restobjects.posts;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.entities.Media;

import java.util.ArrayList;
import java.util.List;

public class CreateOrUpdatePostInfo {

    public String uuid;
    public String description;
    public ArrayList<String> tags;
    /**
     * Null when the source post has no species.
     */
    @SerializedName("species")
    public Integer speciesId;
    @SerializedName("speciality")
    public List<Integer> specialitiesId;
    public List<Media> mediaObjects;
    public ArrayList<Long> linkedPosts;

    /**
     * Package-private, so instances come from code in this package such as
     * CreateOrUpdatePostRequest.create; the lists are stored as passed, not copied.
     */
    CreateOrUpdatePostInfo(String uuid, String description, ArrayList<String> tags, Integer speciesId,
                           List<Integer> specialitiesId, List<Media> mediaObjects, ArrayList<Long> linkedPosts) {
        this.uuid = uuid;
        this.description = description;
        this.tags = tags;
        this.speciesId = speciesId;
        this.specialitiesId = specialitiesId;
        this.mediaObjects = mediaObjects;
        this.linkedPosts = linkedPosts;
    }
}
