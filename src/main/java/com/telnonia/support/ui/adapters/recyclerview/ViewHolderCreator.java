package com.telnonia.support.ui.adapters.recyclerview;

/**
 * Creator whose default data type, for items a subclass does not recognise, is -1, a type no
 * createViewHolder handles.
 */
public abstract class ViewHolderCreator<VH extends ViewHolderBase<T>, T> implements IViewHolderCreator<VH, T> {
    @Override
    public int getDataType(T data) {
        return -1;
    }
}
