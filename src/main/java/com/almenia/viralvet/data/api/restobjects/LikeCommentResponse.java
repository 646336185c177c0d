/*
 * Holds a comment's like count as an int, zero when missing.
 */
package com.almenia.viralvet.data.api.restobjects;

public class LikeCommentResponse {
    public int likesCount;
}
