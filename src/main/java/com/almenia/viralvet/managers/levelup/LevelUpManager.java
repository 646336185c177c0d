/*
 * Stores one current-level integer in the preferences object. Reads fall back to 0 when nothing is
 * saved, which is also the case after clearData removes the entry.
 */
package com.almenia.viralvet.managers.levelup;

import com.almenia.viralvet.properties.Preferences_;

public class LevelUpManager implements ILevelUpManager {

    protected Preferences_ preferences;

    @Override
    public void clearData() {
        preferences.currentLevel().remove();
    }

    @Override
    public void setCurrentLevel(int currentLevel) {
        preferences.currentLevel().put(currentLevel);
    }

    @Override
    public int getCurrentLevel() {
        return preferences.currentLevel().getOr(0);
    }
}
