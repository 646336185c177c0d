/*
 * Produces a view holder for a data item; implementations may ignore the item.
 */
package com.telnonia.support.ui.lists.adapters;

public interface IViewHolderCreator {
    ViewHolderBase createViewHolder(Object data);
}
