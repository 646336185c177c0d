/*
 * Base for the post sources. The static factory methods build each concrete source, whose
 * constructors are package-private, and each subclass creates the algorithm that turns its
 * settings into API calls.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.telnonia.support.loaders.IDataSource;
import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.entities.PostInfo;

import java.util.List;

public abstract class DataSource implements IDataSource<PostInfo> {

    /**
     * Public and mutable. The Browse, Feeds, Search and Tag algorithms read it each time a page
     * loads, and the user-posts algorithm ignores it.
     */
    public int sortingMethod = 0;

    public static FeedsDataSource Feeds(int mode) {
        return new FeedsDataSource(mode);
    }

    public static SearchDataSource Search(String query, Species species, List<Speciality> specialities) {
        return new SearchDataSource(query, species, specialities);
    }

    public static BrowseDataSource Browse(int dataType, int id) {
        return new BrowseDataSource(dataType, id);
    }

    public static TagDataSource Tags(String tag) {
        return new TagDataSource(tag);
    }

    public static UserPostsDataSource UserPosts(int userId) {
        return new UserPostsDataSource(userId);
    }

    @Override
    public abstract ILoaderAlgorithm<PostInfo> createAlgorithm(Context context);
}
