/*
 * Batch item asking for tags; its package-private constructor is called by
 * BatchGetRequestBuilder.tags().
 */
package com.almenia.viralvet.data.api.restobjects.batch;

public class GetTagsBatchRequestItem extends BatchRequestItemBase {
    public static final String TYPE = "tags";

    GetTagsBatchRequestItem() {
        super(TYPE);
    }
}
