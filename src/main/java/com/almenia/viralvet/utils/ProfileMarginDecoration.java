/*
 * Adds item spacing in a RecyclerView: the item at adapter position 0 gets only the bottom margin,
 * and every other item gets all four stored margins. Items with no adapter position (NO_POSITION,
 * -1) fall into the four-margin case.
 */
package com.almenia.viralvet.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ProfileMarginDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public ProfileMarginDecoration(int margin) {
        setMargin(margin, margin, margin, margin);
    }

    /**
     * Replaces all four margins at once. Call it before the list lays out, or call
     * invalidateItemDecorations, so that the new values are used.
     */
    public void setMargin(int l,int t,int r,int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);

        // The first item has no left, top or right offset, so it sits flush with the list edges
        // and only keeps space below it.
        if (position == 0) {
            outRect.set(0, 0, 0, bottom);
        } else {
            outRect.set(left, top, right, bottom);
        }
    }
}
