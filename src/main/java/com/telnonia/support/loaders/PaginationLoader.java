package com.telnonia.support.loaders;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Accumulates the items of a data source. Each load fetches only what is missing, from the offset
 * of the items already loaded up to count, and delivers the whole list so far. Raising the count
 * and calling onContentChanged loads the next page; a short page, or an algorithm without
 * pagination, marks the end.
 */
public class PaginationLoader<T> extends AsyncTaskLoaderBase<List<T>> implements IPaginationLoader {
    private static final int DefaultCount = 10;

    private final IDataSource<T> dataSource;
    private final List<T> items = new ArrayList<T>();
    private ILoaderAlgorithm<T> algorithm;
    private volatile int count = DefaultCount;
    private volatile boolean isEnd;

    public PaginationLoader(Context context, IDataSource<T> dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    public static <T> PaginationLoader<T> create(FragmentActivity activity, IDataSource<T> dataSource) {
        return new PaginationLoader<T>(activity, dataSource);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean isEnd() {
        return isEnd;
    }

    /**
     * Loads run one at a time, so items is only touched here; an error keeps the pages loaded so
     * far and lowers count to them, so a later request for more retries the failed page.
     */
    @Override
    public LoaderResult<List<T>> loadInBackground() {
        // No source yet (a search list before its first query): an empty list that has ended.
        if (dataSource == null) {
            isEnd = true;
            return LoaderResult.<List<T>>create(new ArrayList<T>(items));
        }
        if (algorithm == null) {
            algorithm = dataSource.createAlgorithm(getContext());
        }
        int offset = items.size();
        int missing = count - offset;
        if (!isEnd && missing > 0) {
            try {
                List<T> page = algorithm.loadItems(offset, missing);
                if (page != null) {
                    items.addAll(page);
                }
                if (page == null || page.size() < missing || !algorithm.isPaginationSupported()) {
                    isEnd = true;
                }
            } catch (Exception ex) {
                count = offset;
                return LoaderResult.create(ex);
            }
        }
        return LoaderResult.<List<T>>create(new ArrayList<T>(items));
    }
}
