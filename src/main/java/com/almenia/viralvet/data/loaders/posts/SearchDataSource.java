/*
 * Holds the settings of a post search: a query, an optional species and an optional list of
 * specialities.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.entities.PostInfo;

import java.util.List;

public class SearchDataSource extends DataSource {
    /**
     * These fields are public and not final. They can change after creation, and SearchAlgorithm
     * picks up the change on the next page load.
     */
    public String query;
    public Species species;
    public List<Speciality> specialities;

    SearchDataSource(String query, Species species, List<Speciality> specialities) {
        this.query = query;
        this.species = species;
        this.specialities = specialities;
    }

    @Override
    public ILoaderAlgorithm<PostInfo> createAlgorithm(Context context) {
        return new SearchAlgorithm(context, this);
    }
}
