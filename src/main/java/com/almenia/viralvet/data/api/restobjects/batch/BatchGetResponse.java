/*
 * Response to a batch GET request, with one list for each item type that BatchGetRequestBuilder
 * can request.
 */
package com.almenia.viralvet.data.api.restobjects.batch;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.entities.SpecialityCert;
import com.almenia.viralvet.data.entities.TagInfo;

import java.util.List;

public class BatchGetResponse {
    public List<Species> species;
    public List<Speciality> specialities;
    public List<TagInfo> tags;
    /**
     * JSON key "user_specialities" matches GetCertificatesBatchRequestItem.TYPE.
     */
    @SerializedName("user_specialities")
    public List<SpecialityCert> specialityCerts;
    /**
     * JSON key "technician_user_specialities" matches GetTechCertificatesBatchRequestItem.TYPE.
     */
    @SerializedName("technician_user_specialities")
    public List<SpecialityCert> technicianSpecialityCerts;
}
