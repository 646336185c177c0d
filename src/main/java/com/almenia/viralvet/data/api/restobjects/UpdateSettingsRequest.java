/*
 * Wraps a SettingsInfo object so the settings are sent nested as one field rather than flat.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.almenia.viralvet.data.entities.SettingsInfo;

public class UpdateSettingsRequest {
    public SettingsInfo settingsInfo;

    public UpdateSettingsRequest(SettingsInfo settingsInfo) {
        this.settingsInfo = settingsInfo;
    }
}
