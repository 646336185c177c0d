package com.almenia.viralvet.managers.timings;

import com.almenia.viralvet.data.entities.SavedTimings;
import com.almenia.viralvet.data.entities.SpentTimeInfo;

/**
 * Stores time spent in the app per user, kept in preferences.
 */
public interface ITimingsManager {

    /**
     * Adds saved timings to prefs
     *
     * @param spentTimeInfo SpentTimeInfo object that represents spent time count.
     */
    void addTimingsToPrefs(SpentTimeInfo spentTimeInfo);

    void deleteTimingsByUserId(Integer userId);

    SavedTimings getTimingsFromPrefs();
}
