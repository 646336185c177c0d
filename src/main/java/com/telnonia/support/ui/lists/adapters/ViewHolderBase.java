package com.telnonia.support.ui.lists.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the views of one list row built from layoutResId. The row is bound through itemChanged when
 * it shows another item, and refreshed through updateView on every bind.
 */
public abstract class ViewHolderBase {
    private final int layoutResId;
    private final Class<?> itemClass;
    private View view;
    private Object item;

    protected ViewHolderBase(int layoutResId, Class<?> itemClass) {
        this.layoutResId = layoutResId;
        this.itemClass = itemClass;
    }

    /**
     * Called once, after the row's layout is inflated.
     */
    protected abstract void initView(View view);

    /**
     * Called when the row starts showing item.
     */
    protected abstract void itemChanged(Object item);

    /**
     * Called after every bind, also when the item is the same as before.
     */
    protected abstract void updateView();

    /**
     * Whether this holder's row can show item; by default items of the class given to the
     * constructor or its subclasses.
     */
    public boolean isItemSupported(Object item) {
        return itemClass.isInstance(item);
    }

    public View getView() {
        return view;
    }

    /**
     * Inflates the row and tags it with this holder, so the row can be reused.
     */
    View createView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(layoutResId, parent, false);
        view.setTag(this);
        initView(view);
        return view;
    }

    void bind(Object item) {
        if (this.item != item) {
            this.item = item;
            itemChanged(item);
        }
        updateView();
    }
}
