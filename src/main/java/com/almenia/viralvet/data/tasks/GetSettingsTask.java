/*
 * Background task that fetches settings from the API and hands them to the settings manager for
 * the application context. An ApiException is recorded to Crashlytics and no settings are stored;
 * nothing is returned to the caller.
 */
package com.almenia.viralvet.data.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.entities.SettingsInfo;
import com.almenia.viralvet.managers.settings.SettingsManager_;

public class GetSettingsTask extends AsyncTask<Void, Void, Void> {

	private final Context context;

	public GetSettingsTask(Context context) {
		// The application context is kept so the background work does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			ApiFactory apiFactory = ApiFactory.create(context);
			IApi restAdapter = apiFactory.createApi();
			SettingsInfo settingsInfo = restAdapter.getSettings();
			SettingsManager_.getInstance_(context).setSettings(settingsInfo);
		} catch (ApiException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return null;
	}
}
