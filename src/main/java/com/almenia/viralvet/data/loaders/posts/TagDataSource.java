/*
 * Holds the tag to list posts for and creates the TagLoaderAlgorithm that reads it on each page
 * load.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.entities.PostInfo;

public class TagDataSource extends DataSource {
    public String tag;

    TagDataSource(String tag) {
        this.tag = tag;
    }

    @Override
    public ILoaderAlgorithm<PostInfo> createAlgorithm(Context context) {
        return new TagLoaderAlgorithm(context, this);
    }
}
