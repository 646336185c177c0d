/*
 * Runs one page of a post search. It takes the query, an optional species and optional
 * specialities from its SearchDataSource, and turns the objects into ids for the API. All values
 * are read again on each call, so changes to the source apply to the next page.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.presenters.pagination.LoaderAlgorithm;

import java.util.ArrayList;
import java.util.List;

public class SearchAlgorithm extends LoaderAlgorithm<PostInfo> {

    private final SearchDataSource dataSource;

    protected SearchAlgorithm(Context context, SearchDataSource dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    @Override
    public List<PostInfo> loadItems(int offset, int count) throws ApiException {
        int sortingMethod = dataSource.sortingMethod;
        String query = dataSource.query;

        Species species = dataSource.species;
        List<Speciality> specialities = dataSource.specialities;

        // Null means no filter. With no species or no speciality list, these stay null when passed
        // to searchPosts.
        Integer speciesId = null;
        List<Integer> specialtiesIds = null;

        if (species != null) {
            speciesId = species.id;
        }

        // An empty list gives an empty id list rather than null, so it reaches the API differently
        // from a missing list. For example, specialities with ids 3 and 7 become [3, 7], in the
        // same order.
        if (specialities != null) {
            specialtiesIds = new ArrayList<>();

            for (Speciality speciality : specialities) {
                specialtiesIds.add(speciality.id);
            }
        }

        IApi api = getApi();
        return api.searchPosts(sortingMethod, offset, count, query, speciesId, specialtiesIds);
    }

    @Override
    public boolean isPaginationSupported() {
        return true;
    }
}
