/*
 * Name of an uploaded file and its URL, read from absolute_path.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.google.gson.annotations.SerializedName;

public class FileUploadResponse {
    public String name;
    @SerializedName(value = "absolute_path")
    public String url;
}
