/*
 * Fluent builder for a batch GET request: each method appends one typed item and returns this, so
 * calls can be chained, and build copies the items in call order into the request's array.
 */
package com.almenia.viralvet.data.api.restobjects.batch;

import java.util.ArrayList;
import java.util.List;

public class BatchGetRequestBuilder {

    private final List<BatchRequestItemBase> requests;

    /**
     * Package-private; callers get an instance from BatchRequestBuilder.Get().
     */
    BatchGetRequestBuilder() {
        requests = new ArrayList<>();
    }

    /**
     * Calling a method twice adds a duplicate item, since nothing checks for repeats.
     */
    public BatchGetRequestBuilder species() {
        requests.add(new GetSpeciesBatchRequestItem());
        return this;
    }

    public BatchGetRequestBuilder specialities() {
        requests.add(new GetSpecialitiesBatchRequestItem());
        return this;
    }

    public BatchGetRequestBuilder tags() {
        requests.add(new GetTagsBatchRequestItem());
        return this;
    }

    public BatchGetRequestBuilder certificates() {
        requests.add(new GetCertificatesBatchRequestItem());
        return this;
    }

    public BatchGetRequestBuilder techCertificates() {
        requests.add(new GetTechCertificatesBatchRequestItem());
        return this;
    }

    /**
     * Example: Get().species().tags().build() gives items with types "species" then "tags"; with
     * no calls the array is empty.
     */
    public BatchGetRequest build() {
        BatchRequestItemBase[] result = new BatchRequestItemBase[requests.size()];
        // The array is exactly the list's size, so toArray fills it in place.
        requests.toArray(result);
        return new BatchGetRequest(result);
    }
}
