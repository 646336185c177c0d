/*
 * Background task that fetches species, specialities and both certificate lists in a single batch
 * API call, then stores them in the categories and certificates caches. An ApiException from the
 * call is recorded to Crashlytics and leaves both caches unchanged.
 */
package com.almenia.viralvet.data.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetResponse;
import com.almenia.viralvet.data.api.restobjects.batch.BatchRequestBuilder;
import com.almenia.viralvet.data.cache.CategoriesCache;
import com.almenia.viralvet.data.cache.CertificatesCache;

public class CacheCategoriesAsyncTask extends AsyncTask<Void, Void, Void> {

	private final Context context;

	public CacheCategoriesAsyncTask(Context context) {
		// The application context is kept so the background work does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			ApiFactory apiFactory = ApiFactory.create(context);
			IApi restAdapter = apiFactory.createApi();
			BatchGetResponse response = restAdapter.batch(BatchRequestBuilder.Get().species().specialities().certificates().techCertificates().build());
			CategoriesCache.getInstance().setData(response.species, response.specialities);
			CertificatesCache.getInstance().setData(response.specialityCerts, response.technicianSpecialityCerts);
		} catch (ApiException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		// Nothing is returned; callers see the results only through the two caches.
		return null;
	}
}
