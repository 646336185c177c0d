package com.telnonia.support.loaders;

import java.util.List;

/**
 * Fetches items; called on a background thread.
 */
public interface ILoaderAlgorithm<T> {
    /**
     * Returns up to count items starting at offset; fewer than count means the end was reached.
     */
    List<T> loadItems(int offset, int count) throws Exception;

    /**
     * False when loadItems returns everything at once, so no further pages are requested.
     */
    boolean isPaginationSupported();
}
