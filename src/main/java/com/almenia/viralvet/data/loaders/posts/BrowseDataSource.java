/*
 * Describes a browse request over posts by a lookup kind and an id, and creates the algorithm that
 * reads these values on each page load.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.entities.PostInfo;

public class BrowseDataSource extends DataSource {
    public static final int DataType_Species = 0;
    public static final int DataType_Specialities = 1;

    public final int dataType;
    /**
     * Sent to the API as a species id or a speciality id, depending on dataType.
     */
    public final int id;

    BrowseDataSource(int dataType, int id) {
        this.dataType = dataType;
        this.id = id;
    }

    @Override
    public ILoaderAlgorithm<PostInfo> createAlgorithm(Context context) {
        return new BrowseAlgorithmAlternative(context, this);
    }
}
