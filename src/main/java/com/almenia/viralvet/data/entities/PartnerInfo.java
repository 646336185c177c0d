/*
 * Partner entry holding a title, a logo URL read from the JSON key "logo", and webViewUrl read
 * from "link".
 */
package com.almenia.viralvet.data.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PartnerInfo implements Serializable {
    public String title;

    @SerializedName("logo")
    public String logoUrl;

    @SerializedName("link")
    public String webViewUrl;
}
