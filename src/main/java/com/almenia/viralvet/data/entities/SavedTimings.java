/*
 * Holds a serializable list of SpentTimeInfo entries; the no-argument constructor starts it empty,
 * while the other stores the caller's list reference.
 */
package com.almenia.viralvet.data.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class SavedTimings implements Serializable {

    public ArrayList<SpentTimeInfo> spentTimeList;

    public SavedTimings() {
        spentTimeList = new ArrayList<>();
    }

    public SavedTimings(ArrayList<SpentTimeInfo> spentTimeList) {
        this.spentTimeList = spentTimeList;
    }
}
