/*
 * Loads one page of posts for a browse screen. It reads the target kind, the id and the sorting
 * method from the BrowseDataSource it was given. Those values are read again on every call, so a
 * sortingMethod changed between page loads applies to the next request.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.presenters.pagination.LoaderAlgorithm;

import java.util.List;

public class BrowseAlgorithmAlternative extends LoaderAlgorithm<PostInfo> {

    private final BrowseDataSource browseDataSource;

    public BrowseAlgorithmAlternative(Context context, BrowseDataSource browseDataSource) {
        super(context);
        this.browseDataSource = browseDataSource;
    }

    @Override
    public List<PostInfo> loadItems(int offset, int count) throws Exception {
        IApi api = getApi();

        int sortingMethod = browseDataSource.sortingMethod;

        // Only the two DataType constants are handled. Any other dataType falls through to the
        // exception below.
        if (browseDataSource.dataType == BrowseDataSource.DataType_Species) {
            return api.getPostsBySpeciesId(browseDataSource.id, sortingMethod, offset, count);
        } else if (browseDataSource.dataType == BrowseDataSource.DataType_Specialities) {
            return api.getPostsBySpecialityId(browseDataSource.id, sortingMethod, offset, count);
        }

        // This is an unchecked exception, so callers that handle only API errors will not catch
        // it.
        throw new RuntimeException("dataType is not supported");
    }

    @Override
    public boolean isPaginationSupported() {
        return true;
    }
}
