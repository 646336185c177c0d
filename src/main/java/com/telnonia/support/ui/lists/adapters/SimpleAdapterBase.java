/*
 * Adapts a public list of items to a list view, handing each row's view to the manager set on it.
 */
package com.telnonia.support.ui.lists.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over items whose rows come from a view holder manager; callers change items and
 * then call notifyDataSetChanged.
 */
public class SimpleAdapterBase extends BaseAdapter {
    public final List<Object> items = new ArrayList<Object>();
    /**
     * Must be set before the list first asks for a row; getView uses it without a check.
     */
    private IViewHolderManager viewHolderManager;

    public void setViewHolderManager(IViewHolderManager viewHolderManager) {
        this.viewHolderManager = viewHolderManager;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewHolderManager.getView(parent, convertView, items.get(position));
    }
}
