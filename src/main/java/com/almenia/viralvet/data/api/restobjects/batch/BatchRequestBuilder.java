/*
 * Entry point for batch requests: Get() returns a new, empty BatchGetRequestBuilder on every call.
 */
package com.almenia.viralvet.data.api.restobjects.batch;

public class BatchRequestBuilder {

    public static BatchGetRequestBuilder Get() {
        return new BatchGetRequestBuilder();
    }
}
