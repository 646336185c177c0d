package com.telnonia.support.loaders;

import android.content.Context;

import java.io.Serializable;

/**
 * Describes what to load; Serializable so it can travel in Bundles and survive recreation.
 */
public interface IDataSource<T> extends Serializable {
    ILoaderAlgorithm<T> createAlgorithm(Context context);
}
