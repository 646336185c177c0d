/*
 * Reports time spent in the app for one user id; time is a double, so it can hold fractional
 * values.
 */
package com.almenia.viralvet.data.api.restobjects;

import java.io.Serializable;

public class TimeInAppRequest implements Serializable {
    public double time;
    public long userId;

    public TimeInAppRequest(double time, long userId) {
        this.time = time;
        this.userId = userId;
    }
}
