package com.almenia.viralvet.data.entities;

import java.io.Serializable;

/**
 * Stores the relevant information for how much time a certain user has spent in the app.
 *
 */
public class SpentTimeInfo implements Serializable {

    public Integer userId;
    public Double spentSecondsInApp;

    /**
     * The double argument is boxed into the Double field, so spentSecondsInApp is never null when
     * it is set through this constructor.
     */
    public SpentTimeInfo(Integer userId, double spentSecondsInApp) {
        this.userId = userId;
        this.spentSecondsInApp = spentSecondsInApp;
    }
}
