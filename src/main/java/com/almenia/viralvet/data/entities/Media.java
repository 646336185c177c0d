/*
 * Media item as read from JSON: url comes from "absolute_path" and previewUrl from "preview_path",
 * and mediaType is compared against MEDIA_TYPE_PHOTO (0) or MEDIA_TYPE_VIDEO (1).
 */
package com.almenia.viralvet.data.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Media implements Serializable{

    public static final int MEDIA_TYPE_PHOTO = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    public Integer mediaType;

    @SerializedName("preview_path")
    public String previewUrl;

    @SerializedName("absolute_path")
    public String url;

    public Long videoDuration;

    /**
     * Falls back to the full url when there is no preview, e.g. a photo sent without preview_path
     * returns its absolute_path; the result is null only when both are null.
     */
    public String getPreviewOrDefaultUrl() {
        return previewUrl != null ?
                previewUrl : url;
    }

    public String getUrl() { return url;}
}
