/*
 * Holds the batch items in the order they were added; its package-private constructor is called by
 * BatchGetRequestBuilder.build.
 */
package com.almenia.viralvet.data.api.restobjects.batch;

public class BatchGetRequest {
    public final BatchRequestItemBase[] items;

    BatchGetRequest(BatchRequestItemBase[] items) {
        this.items = items;
    }
}
