/*
 * Batch item asking for specialities; its package-private constructor is called by
 * BatchGetRequestBuilder.specialities().
 */
package com.almenia.viralvet.data.api.restobjects.batch;

public class GetSpecialitiesBatchRequestItem extends BatchRequestItemBase {
    public static final String TYPE = "specialities";

    GetSpecialitiesBatchRequestItem() {
        super(TYPE);
    }
}
