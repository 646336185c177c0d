/*
 * Holds the number of unread messages as a nullable Integer inside one Serializable object.
 */
package com.almenia.viralvet.data.api.restobjects;

import java.io.Serializable;

public class NotReadMessagesResponse implements Serializable {
    public Integer count;

    public NotReadMessagesResponse(Integer count) {
        this.count = count;
    }
}
