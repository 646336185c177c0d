/*
 * Stores each user's time spent in the app as one SavedTimings object, serialized to JSON in
 * preferences. Each change reads the whole object, edits its spentTimeList and writes it all back.
 * When entries go in through addTimingsToPrefs, each user id has at most one entry.
 */
package com.almenia.viralvet.managers.timings;

import com.google.gson.Gson;
import com.almenia.viralvet.data.entities.SavedTimings;
import com.almenia.viralvet.data.entities.SpentTimeInfo;
import com.almenia.viralvet.properties.Preferences_;

public class TimingsManager
        implements ITimingsManager {

    /**
     * Must be assigned before any method runs; TimingsManager_ sets it when it is created.
     */
    Preferences_ preferences;

    @Override
    public void addTimingsToPrefs(SpentTimeInfo spentTimeInfo) {
        if (spentTimeInfo == null) {
            return;
        }

        SavedTimings timingsFromPrefs = getTimingsFromPrefs();
        boolean userIdFound = false;
        if (!timingsFromPrefs.spentTimeList.isEmpty()) {
            Integer currentUserId = spentTimeInfo.userId;
            for (SpentTimeInfo spentTime : timingsFromPrefs.spentTimeList) {
                // An existing entry for the user has its seconds replaced, not summed: a stored
                // 120 and an incoming 30 give 30.
                if (spentTime.userId.equals(currentUserId)) {
                    spentTime.spentSecondsInApp = spentTimeInfo.spentSecondsInApp;
                    userIdFound = true;
                    break;
                }
            }
        }

        if (!userIdFound) {
            timingsFromPrefs.spentTimeList.add(spentTimeInfo);
        }

        setTimingsToPrefs(timingsFromPrefs);
    }

    @Override
    public void deleteTimingsByUserId(Integer userId) {
        if (userId == null) {
            return;
        }

        SavedTimings timingsFromPrefs = getTimingsFromPrefs();
        // Only the first entry with that user id is removed. Breaking right after the removal
        // stops the loop from moving on over the changed list.
        for (SpentTimeInfo spentTime : timingsFromPrefs.spentTimeList) {
            if (spentTime.userId.equals(userId)) {
                timingsFromPrefs.spentTimeList.remove(spentTime);
                break;
            }
        }

        setTimingsToPrefs(timingsFromPrefs);
    }

    @Override
    public SavedTimings getTimingsFromPrefs() {
        Gson gson = new Gson();
        // With no stored JSON, a new SavedTimings is returned, so callers get an object rather
        // than null.
        if (!preferences.savedTimingsJson().exists()) {
            return new SavedTimings();
        } else {
            SavedTimings savedTimings = gson.fromJson(preferences.savedTimingsJson().get(), SavedTimings.class);
            return savedTimings;
        }
    }

    private void setTimingsToPrefs(SavedTimings savedTimings) {
        if (savedTimings == null) {
            return;
        }

        Gson gson = new Gson();
        String savedTimingsJson = gson.toJson(savedTimings);
        preferences.edit().savedTimingsJson().put(savedTimingsJson).apply();
    }
}
