/*
 * Fans out AbsListView scroll callbacks to any number of listeners, because the view itself holds
 * only one OnScrollListener. Callers register listeners here and install the collection as the
 * view's listener. Each event then goes to every registered listener in registration order.
 */
package com.almenia.viralvet.presenters.pagination;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public class AbsListViewScrollCollection implements AbsListView.OnScrollListener {

    /**
     * Duplicates are kept, so a listener added twice is called twice; unregister removes one
     * occurrence.
     */
    private final List<AbsListView.OnScrollListener> listeners = new ArrayList<>();

    public void register(AbsListView.OnScrollListener listener){
        listeners.add(listener);
    }

    public void unregister(AbsListView.OnScrollListener listener){
        listeners.remove(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for(AbsListView.OnScrollListener listener : listeners){
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for(AbsListView.OnScrollListener listener : listeners){
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }
}
