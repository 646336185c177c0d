/*
 * Contract for reading, storing and clearing the user's current level number.
 */
package com.almenia.viralvet.managers.levelup;

public interface ILevelUpManager {
    int getCurrentLevel();
    void setCurrentLevel(int currentLevel);
    void clearData();
}
