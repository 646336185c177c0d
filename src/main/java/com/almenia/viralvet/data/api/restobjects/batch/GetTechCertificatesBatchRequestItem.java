/*
 * Batch item asking for technician speciality certificates, returned in
 * BatchGetResponse.technicianSpecialityCerts.
 */
package com.almenia.viralvet.data.api.restobjects.batch;

public class GetTechCertificatesBatchRequestItem extends BatchRequestItemBase {
    public static final String TYPE = "technician_user_specialities";

    GetTechCertificatesBatchRequestItem() {
        super(TYPE);
    }
}
