/*
 * Recycler view holder that inflates the grid progress layout into the given parent and then
 * leaves it as is, since initView and updateData are empty and both the bound object and the force
 * flag are ignored.
 */
package com.almenia.viralvet.adapters.viewHolders.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnonia.support.ui.adapters.recyclerview.ViewHolderBase;
import com.almenia.viralvet.R;

public class GridProgressViewHolder extends ViewHolderBase {
    public GridProgressViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.item_progress_grid_recycler);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void updateData(Object o, boolean force) {

    }
}
