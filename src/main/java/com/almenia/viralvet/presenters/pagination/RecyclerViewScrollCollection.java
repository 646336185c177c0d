/*
 * Relays RecyclerView scroll events to several listeners so more than one component can react to
 * the same scrolling. The base handler runs first, then each registered listener in registration
 * order. The list is iterated directly, so a listener must not register or unregister from inside
 * a callback, or the ArrayList iterator throws ConcurrentModificationException.
 */
package com.almenia.viralvet.presenters.pagination;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewScrollCollection extends RecyclerView.OnScrollListener {

    private final List<RecyclerView.OnScrollListener> listeners = new ArrayList<>();

    public void register(RecyclerView.OnScrollListener listener){
        listeners.add(listener);
    }

    public void unregister(RecyclerView.OnScrollListener listener){
        listeners.remove(listener);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        for(RecyclerView.OnScrollListener listener : listeners){
            listener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        for(RecyclerView.OnScrollListener listener : listeners){
            listener.onScrollStateChanged(recyclerView, newState);
        }
    }
}
