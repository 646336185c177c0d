/*
 * Recycler view holder for a progress row in linear lists. By default it inflates the wrap-height
 * progress layout into the parent. Both hooks are empty, so bound data is never shown.
 */
package com.almenia.viralvet.adapters.viewHolders.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnonia.support.ui.adapters.recyclerview.ViewHolderBase;
import com.almenia.viralvet.R;

public class LinearProgressViewHolder extends ViewHolderBase {
    public LinearProgressViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.item_progress_wrap_height);
    }

    /**
     * Lets a caller reuse the same empty behaviour with any layout resource in place of the
     * wrap-height default.
     */
    public LinearProgressViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutRes) {
        super(inflater, parent, layoutRes);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void updateData(Object o, boolean force) {

    }
}
