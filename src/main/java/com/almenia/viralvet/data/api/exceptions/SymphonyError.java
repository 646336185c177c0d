/*
 * Gson model of an error body that nests a RestError under the field named error.
 */
package com.almenia.viralvet.data.api.exceptions;

public class SymphonyError {

    public RestError error;
}
