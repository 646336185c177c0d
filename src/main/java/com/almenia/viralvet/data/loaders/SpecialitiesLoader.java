/*
 * Fetches the speciality list straight from the API on a background thread, with no caching, and
 * wraps either the list or the ApiException in a LoaderResult.
 */
package com.almenia.viralvet.data.loaders;

import android.content.Context;

import com.telnonia.support.loaders.AsyncTaskLoaderBase;
import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.Speciality;

import java.util.List;

public class SpecialitiesLoader extends AsyncTaskLoaderBase<List<Speciality>> {
    public SpecialitiesLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forces a new request each time the loader starts.
        onContentChanged();
    }

    @Override
    public LoaderResult<List<Speciality>> loadInBackground() {
        try {
            // Only ApiException is turned into a result; unchecked exceptions from the call
            // propagate.
            List<Speciality> specialities = ApiFactory.create(getContext())
                    .createApi().getSpecialities();
            return LoaderResult.create(specialities);
        } catch (ApiException ex) {
            return LoaderResult.create(ex);
        }
    }
}
