/*
 * Adapts a public item list to a RecyclerView: a creator from the subclass gives each item's view
 * type and builds holders, and each holder's initView runs before its first bind.
 */
package com.telnonia.support.ui.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over items; view types and holders come from the subclass's creator,
 * which is asked for once, on first use.
 */
public abstract class SimpleAdapter<VH extends ViewHolderBase<T>, T> extends RecyclerView.Adapter<VH> {
    /**
     * Edits to this list are not reported by this class; callers must notify the adapter
     * themselves.
     */
    public final List<T> items = new ArrayList<T>();
    protected final LayoutInflater layoutInflater;
    private IViewHolderCreator<VH, T> viewHolderCreator;

    public SimpleAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public abstract IViewHolderCreator<VH, T> getViewHolderCreator();

    /**
     * Caches the creator; a null result means getViewHolderCreator is asked again on the next
     * call.
     */
    private IViewHolderCreator<VH, T> creator() {
        if (viewHolderCreator == null) {
            viewHolderCreator = getViewHolderCreator();
        }
        return viewHolderCreator;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return creator().getDataType(items.get(position));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH viewHolder = creator().createViewHolder(parent, viewType);
        // Running initView here, after createViewHolder returns, means it sees a fully built
        // holder; the later bind-time calls then do nothing.
        viewHolder.ensureViewInitialized();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.ensureViewInitialized();
        holder.updateData(items.get(position), true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        holder.ensureViewInitialized();
        // An empty payload list counts as a full update, any payload as a partial one.
        holder.updateData(items.get(position), payloads.isEmpty());
    }
}
