/*
 * Supplies a list row for ProgressItem data that shows only the item_progress layout. initView,
 * updateView and itemChanged are empty, so the row never binds data. The static creator() returns
 * a factory whose createViewHolder is the only place holders are built here.
 */
package com.almenia.viralvet.adapters.viewHolders;

import android.view.View;

import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem;

public class ProgressViewHolder extends ViewHolderBase {
    public static IViewHolderCreator creator() {
        return new ViewHolderCreator();
    }

    public ProgressViewHolder() {
        super(R.layout.item_progress, ProgressItem.class);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void itemChanged(Object data) {

    }

    private static class ViewHolderCreator implements IViewHolderCreator {
        @Override
        public ViewHolderBase createViewHolder(Object data) {
            // The data argument is ignored, and each call returns a new holder.
            return new ProgressViewHolder();
        }
    }
}
