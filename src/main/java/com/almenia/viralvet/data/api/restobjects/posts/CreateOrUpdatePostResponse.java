/*
 * Holds the id of the post the server created or updated; being a primitive long, it stays 0 if
 * the response leaves it out.
 */
package com.almenia.viralvet.data.api.restobjects.posts;

public class CreateOrUpdatePostResponse {

    public long postId;
}
