/*
 * Builds the request body for creating or updating a post. create() reduces the PostInfo's
 * specialities to their ids and its species to an id or null. It then packs these, with the given
 * media and linked post ids, into a CreateOrUpdatePostInfo held in the post field. The private
 * constructor leaves create() as the only way to build one.
 */
package com.almenia.viralvet.data.api.restobjects.posts;

import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PostInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateOrUpdatePostRequest implements Serializable {

    public CreateOrUpdatePostInfo post;

    public static CreateOrUpdatePostRequest create(PostInfo postToCreateOrUpdate,
                                                   List<Media> mediaObjects,
                                                   ArrayList<Long> linkedPosts) {
        // The loop needs postToCreateOrUpdate.specialities to be non-null; an empty list gives an
        // empty id list, and ids keep their order, e.g. specialities with ids 3 and 7 give [3, 7].
        List<Integer> specialityIds = new ArrayList<>();
        for (Speciality speciality : postToCreateOrUpdate.specialities) {
            specialityIds.add(speciality.id);
        }

        Species species = postToCreateOrUpdate.species;
        // A post without a species yields a null id instead of failing.
        Integer speciesId = species != null ?
            Integer.valueOf(species.id) : null;

        CreateOrUpdatePostInfo postInfo = new CreateOrUpdatePostInfo(
            postToCreateOrUpdate.uuid,
            postToCreateOrUpdate.description, postToCreateOrUpdate.tags,
            speciesId, specialityIds, mediaObjects, linkedPosts);
        return new CreateOrUpdatePostRequest(postInfo);
    }

    //region Constructor
    private CreateOrUpdatePostRequest(CreateOrUpdatePostInfo post) {
        this.post = post;
    }
    //endregion
}
