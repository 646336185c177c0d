/*
 * Returns a view for a data item under a parent, possibly reusing the given convertView.
 */
package com.telnonia.support.ui.lists.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface IViewHolderManager {
    View getView(ViewGroup parent, View convertView, Object data);
}
