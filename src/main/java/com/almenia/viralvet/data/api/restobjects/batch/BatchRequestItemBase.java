/*
 * A single batch item identified only by its type string, which matches a key in BatchGetResponse.
 */
package com.almenia.viralvet.data.api.restobjects.batch;

public class BatchRequestItemBase {
    public final String type;

    public BatchRequestItemBase(String type) {
        this.type = type;
    }
}
