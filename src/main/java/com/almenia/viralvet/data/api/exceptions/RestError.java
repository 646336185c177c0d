/*
 * Gson model of a flat error body: a message plus a list of error strings.
 */
package com.almenia.viralvet.data.api.exceptions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RestError {

    @SerializedName("message")
    public String message;

    @SerializedName("errors")
    public List<String> errors;
}
