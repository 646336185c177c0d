/*
 * Updates the user's settings optimistically: the new settings are applied locally first, then
 * sent to the API, and the earlier settings are put back if the API call fails.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.entities.SettingsInfo;
import com.almenia.viralvet.managers.settings.ISettingsManager;
import com.almenia.viralvet.managers.settings.SettingsManager_;

public class UpdateSettingsTask extends GroundyTaskBase {
    public static final String Success_SettingsInfo = "Success_SettingsInfo";
    public static final String Arg_SettingsInfo = "Arg_SettingsInfo";

    public static Groundy create(SettingsInfo settingsInfo) {
        return Groundy.create(UpdateSettingsTask.class)
                .arg(Arg_SettingsInfo, settingsInfo);
    }

    @Override
    protected TaskResult doInBackground() {
        ISettingsManager settingsManager = SettingsManager_.getInstance_(getContext());
        SettingsInfo settingsInfo = settingsManager.getSettings();
        try {
            SettingsInfo newSettings = (SettingsInfo) getArgs().getSerializable(Arg_SettingsInfo);
            settingsManager.setSettings(newSettings);
            SettingsInfo result = getApi().updateSettings(newSettings);
            // Success returns the settings as the API answered them; the manager keeps the
            // settings that were passed in.
            return succeeded().add(Success_SettingsInfo, result);
        } catch (ApiException e) {
            // Example: with A stored and B passed in, B is stored during the call, and a failed
            // call leaves A stored again.
            settingsManager.setSettings(settingsInfo);
            return failed(e);
        }
    }
}
