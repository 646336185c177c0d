/*
 * Stores one rate-us state integer in the preferences object; reads return 100 when no state has
 * been saved.
 */
package com.almenia.viralvet.managers.rateus;

import com.almenia.viralvet.properties.Preferences_;

public class RateUsManager {
    protected Preferences_ preferences;

    public int getRateUsState() {
        return preferences.rateUsState().getOr(100);
    }

    public void setRateUsState(int state) {
        preferences.rateUsState().put(state);
    }
}
