package com.telnonia.support.ui.adapters.recyclerview;

import android.view.ViewGroup;

/**
 * Maps items to view types and builds the holder for a view type.
 */
public interface IViewHolderCreator<VH extends ViewHolderBase<T>, T> {
    VH createViewHolder(ViewGroup parent, int typeId);

    int getDataType(T data);
}
