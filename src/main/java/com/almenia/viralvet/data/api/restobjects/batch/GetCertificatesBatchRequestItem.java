/*
 * Batch item asking for user speciality certificates, returned in
 * BatchGetResponse.specialityCerts.
 */
package com.almenia.viralvet.data.api.restobjects.batch;

public class GetCertificatesBatchRequestItem extends BatchRequestItemBase {
    public static final String TYPE = "user_specialities";

    GetCertificatesBatchRequestItem() {
        super(TYPE);
    }
}
