/*
 * Request body listing the ids of posts to like; it also has an empty constructor, and the list is
 * kept as given.
 */
package com.almenia.viralvet.data.api.restobjects.posts;

import java.io.Serializable;
import java.util.ArrayList;

public class LikePostsRequest implements Serializable {

    public ArrayList<Long> posts;

    public LikePostsRequest() {
    }

    public LikePostsRequest(ArrayList<Long> posts) {
        this.posts = posts;
    }
}
