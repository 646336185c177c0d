/*
 * Holds a post's count as an int, zero when the reply omits it.
 */
package com.almenia.viralvet.data.api.restobjects;

public class LikePostResponse {
    public int count;
}
