/*
 * Static view helpers: toggling enabled state on many views at once and measuring a view's offset
 * inside an ancestor.
 */
package com.almenia.viralvet.utils;

import android.view.View;
import android.view.ViewParent;

public class ViewHelpers {

    @SuppressWarnings("BooleanParameter")
    public static void setEnabled(final boolean enabled, final View... views) {
        for (final View view : views) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Sums getTop of the view and each parent below parentView, e.g. 10 plus 25 gives 35; if
     * parentView is no ancestor, summing runs to the root.
     */
    public static int getViewTopRecursive(View view, View parentView) {
        if (view == parentView) {
            return 0;
        } else {
            int viewTop = view.getTop();
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof View) {
                return  viewTop + getViewTopRecursive((View) viewParent, parentView);
            } else {
                return viewTop;
            }
        }
    }

}
