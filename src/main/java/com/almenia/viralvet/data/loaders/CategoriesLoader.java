/*
 * Supplies species and specialities together, checking the cache first. When a non-empty
 * CategoriesCache is given, its lists are returned without a network call. Otherwise both lists
 * come from one batch API request and are written back to the cache if one exists. The result
 * travels in a Categories holder, and an ApiException from the request is returned wrapped in a
 * LoaderResult rather than thrown.
 */
package com.almenia.viralvet.data.loaders;

import android.content.Context;
import android.util.Log;

import com.telnonia.support.loaders.AsyncTaskLoaderBase;
import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetResponse;
import com.almenia.viralvet.data.api.restobjects.batch.BatchRequestBuilder;
import com.almenia.viralvet.data.cache.CategoriesCache;

import java.util.List;

public class CategoriesLoader extends AsyncTaskLoaderBase<CategoriesLoader.Categories> {
    private static final String TAG = "CategoriesLoader";

    private final CategoriesCache categoriesCache;

    public CategoriesLoader(Context context, CategoriesCache cache) {
        super(context);
        this.categoriesCache = cache;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forces a fresh load on every start, so the cache check in loadInBackground runs each
        // time.
        onContentChanged();
    }

    @Override
    public LoaderResult<Categories> loadInBackground() {
        Categories categories;

        try {
            // With a null cache, every load goes to the API and nothing is stored.
            if (categoriesCache != null && !categoriesCache.isEmpty()) {
                categories = new Categories(categoriesCache.getSpecies(), categoriesCache.getSpecialities());
                Log.d(TAG, "From cache");
            } else {
                Log.d(TAG, "From api");
                BatchGetResponse batch = ApiFactory.create(getContext()).createApi()
                        .batch(BatchRequestBuilder.Get().species().specialities().build());
                categories = new Categories(batch.species, batch.specialities);

                Log.d(TAG, "Write cache");
                // This is reached only after a successful request; if batch throws, the cache is
                // not touched.
                if (categoriesCache != null) {
                    categoriesCache.setData(categories.species, categories.specialities);
                }
            }

            Log.d(TAG, "Finished");
            return LoaderResult.create(categories);

        } catch (ApiException ex) {
            return LoaderResult.create(ex);
        }
    }

    public static class Categories {
        public final List<Species> species;
        public final List<Speciality> specialities;

        public Categories(List<Species> species, List<Speciality> specialities) {
            this.species = species;
            this.specialities = specialities;
        }
    }
}
