/*
 * Batch item asking for species; its package-private constructor is called by
 * BatchGetRequestBuilder.species().
 */
package com.almenia.viralvet.data.api.restobjects.batch;

public class GetSpeciesBatchRequestItem extends BatchRequestItemBase {
    public static final String TYPE = "species";

    GetSpeciesBatchRequestItem() {
        super(TYPE);
    }
}
