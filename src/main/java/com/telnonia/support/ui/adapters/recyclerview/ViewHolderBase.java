package com.telnonia.support.ui.adapters.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder for items of type T. initView runs once, after the holder is fully
 * constructed; updateData runs on every bind.
 */
public abstract class ViewHolderBase<T> extends RecyclerView.ViewHolder {
    private boolean isViewInitialized;

    /**
     * Inflates layoutRes with the parent's layout params, without attaching it.
     */
    public ViewHolderBase(LayoutInflater inflater, ViewGroup parent, int layoutRes) {
        this(inflater.inflate(layoutRes, parent, false));
    }

    public ViewHolderBase(View itemView) {
        super(itemView);
    }

    protected abstract void initView(View view);

    /**
     * fullUpdate is true for a full bind and false for a partial one (a bind with payloads).
     */
    protected abstract void updateData(T item, boolean fullUpdate);

    void ensureViewInitialized() {
        if (!isViewInitialized) {
            isViewInitialized = true;
            initView(itemView);
        }
    }
}
