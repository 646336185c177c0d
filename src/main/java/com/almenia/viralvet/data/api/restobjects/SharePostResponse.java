/*
 * Holds a share count as a nullable Integer read from a reply.
 */
package com.almenia.viralvet.data.api.restobjects;

public class SharePostResponse {
    public Integer count;
}
