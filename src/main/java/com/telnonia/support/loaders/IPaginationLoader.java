package com.telnonia.support.loaders;

/**
 * A loader whose requested item count can grow; onContentChanged makes it load up to the count.
 */
public interface IPaginationLoader {
    int getCount();

    void setCount(int count);

    /**
     * True once the data source has no more items.
     */
    boolean isEnd();

    void onContentChanged();
}
