/*
 * Fetches the species list directly from the API on a background thread, without caching, and
 * returns the list or the ApiException wrapped in a LoaderResult.
 */
package com.almenia.viralvet.data.loaders;

import android.content.Context;

import com.telnonia.support.loaders.AsyncTaskLoaderBase;
import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.Species;

import java.util.List;

public class SpeciesLoader extends AsyncTaskLoaderBase<List<Species>> {
    public SpeciesLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forces a new request every time the loader starts.
        onContentChanged();
    }

    @Override
    public LoaderResult<List<Species>> loadInBackground() {
        try {
            // A new API client is built from the context on each load.
            List<Species> speciesList = ApiFactory.create(getContext())
                    .createApi().getSpecies();
            return LoaderResult.create(speciesList);
        } catch (ApiException ex) {
            return LoaderResult.create(ex);
        }
    }
}
