/*
 * Picks the view holder creator that suits a data item, such as by its runtime class.
 */
package com.telnonia.support.ui.lists.adapters;

public interface IViewHolderSelector {
    public IViewHolderCreator getCreator(Object data);
}
