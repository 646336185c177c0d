/*
 * Contract for reading the user's saved SettingsInfo and updating it.
 */
package com.almenia.viralvet.managers.settings;

import com.almenia.viralvet.data.entities.SettingsInfo;

public interface ISettingsManager {
   SettingsInfo getSettings();

    void setSettings(SettingsInfo settings);
}
