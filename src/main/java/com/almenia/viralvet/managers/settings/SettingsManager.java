/*
 * Keeps the user's SettingsInfo as one Gson JSON string in the preferences object. getSettings
 * decodes that string, or returns a new default SettingsInfo when none is stored. setSettings
 * merges a partial update onto the current value, then writes the whole object back. A field left
 * null in the update keeps its stored value, so callers can send only what changed.
 */
package com.almenia.viralvet.managers.settings;

import com.google.gson.Gson;
import com.almenia.viralvet.data.entities.SettingsInfo;
import com.almenia.viralvet.properties.Preferences_;

public class SettingsManager implements ISettingsManager {

    Preferences_ preferences;

    @Override
    public SettingsInfo getSettings() {
        Gson gson = new Gson();
        // A missing key yields a new SettingsInfo instead of null, which gives setSettings an
        // object to merge onto.
        if (preferences.settingsInfoJson().exists()) {
            SettingsInfo settingsInfo = gson.fromJson(preferences.settingsInfoJson().get(), SettingsInfo.class);
            return settingsInfo;
        } else {
            return new SettingsInfo();
        }
    }

    @Override
    public void setSettings(SettingsInfo settings) {
        // A null update is ignored and nothing is written.
        if (settings == null) {
            return;
        }
        // Starting from the stored settings keeps whatever the update leaves null. For example, an
        // update carrying only isCommentsEnabled=false changes that one flag and keeps the stored
        // selectedTags and the other values.
        SettingsInfo settingsInfo = getSettings();
        // A non-null list replaces the stored one wholesale, so an empty list clears the selection
        // rather than being skipped.
        if (settings.selectedTags != null) {
            settingsInfo.selectedTags = settings.selectedTags;
        }
        if (settings.selectedSpecialties != null) {
            settingsInfo.selectedSpecialties = settings.selectedSpecialties;
        }
        if (settings.selectedSpecies != null) {
            settingsInfo.selectedSpecies = settings.selectedSpecies;
        }
        if (settings.isFollowersEnabled != null) {
            settingsInfo.isFollowersEnabled = settings.isFollowersEnabled;
        }
        if (settings.isOtherCommentsEnabled != null) {
            settingsInfo.isOtherCommentsEnabled = settings.isOtherCommentsEnabled;
        }
        if (settings.isCommentsEnabled != null) {
            settingsInfo.isCommentsEnabled = settings.isCommentsEnabled;
        }
        if (settings.isFavoritesEnabled != null) {
            settingsInfo.isFavoritesEnabled = settings.isFavoritesEnabled;
        }
        if (settings.isMentionsEnabled != null) {
            settingsInfo.isMentionsEnabled = settings.isMentionsEnabled;
        }
        if (settings.isFavoritedPostActivityEnabled != null) {
            settingsInfo.isFavoritedPostActivityEnabled = settings.isFavoritedPostActivityEnabled;
        }
        if (settings.isPostLinkingEnabled != null) {
            settingsInfo.isPostLinkingEnabled = settings.isPostLinkingEnabled;
        }
        if (settings.isCaseOfTheWeekEnabled != null) {
            settingsInfo.isCaseOfTheWeekEnabled = settings.isCaseOfTheWeekEnabled;
        }
        if (settings.isRepliesEnabled != null) {
            settingsInfo.isRepliesEnabled = settings.isRepliesEnabled;
        }
        if (settings.pushSpecies != null) {
            settingsInfo.pushSpecies = settings.pushSpecies;
        }
        if (settings.pushSpecialities != null) {
            settingsInfo.pushSpecialities = settings.pushSpecialities;
        }
        // The merged object, not the partial update, is encoded and written through an editor
        // committed with apply.
        Gson gson = new Gson();
        String json = gson.toJson(settingsInfo);
        preferences.edit()
                .settingsInfoJson().put(json)
                .apply();
    }
}
