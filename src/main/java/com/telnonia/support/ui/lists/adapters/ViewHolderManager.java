/*
 * Supplies list rows by reusing a recycled row whose holder accepts the item, or else building a
 * holder through the selector and inflating its row, then binding the item to it.
 */
package com.telnonia.support.ui.lists.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds and reuses rows: a recycled row is reused when its holder supports the item, otherwise
 * the selector's creator makes a new holder and row.
 */
public class ViewHolderManager implements IViewHolderManager {
    private final LayoutInflater layoutInflater;
    private final IViewHolderSelector viewHolderSelector;

    private ViewHolderManager(Context context, IViewHolderSelector viewHolderSelector) {
        this.layoutInflater = LayoutInflater.from(context);
        this.viewHolderSelector = viewHolderSelector;
    }

    public static ViewHolderManager create(Context context, IViewHolderSelector viewHolderSelector) {
        return new ViewHolderManager(context, viewHolderSelector);
    }

    @Override
    public View getView(ViewGroup parent, View convertView, Object data) {
        ViewHolderBase viewHolder = null;
        // Rows not tagged with a holder, such as ones built elsewhere, are never reused.
        if (convertView != null && convertView.getTag() instanceof ViewHolderBase) {
            viewHolder = (ViewHolderBase) convertView.getTag();
            if (!viewHolder.isItemSupported(data)) {
                viewHolder = null;
            }
        }
        if (viewHolder == null) {
            viewHolder = viewHolderSelector.getCreator(data).createViewHolder(data);
            // createView tags the row with the holder, which is what lets the check above reuse it
            // later.
            viewHolder.createView(layoutInflater, parent);
        }
        // bind calls itemChanged only when the item reference differs from the last one, then
        // always calls updateView.
        viewHolder.bind(data);
        return viewHolder.getView();
    }
}
