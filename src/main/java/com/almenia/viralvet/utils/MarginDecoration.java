/*
 * Gives every RecyclerView item the same four offsets, set through the constructors or setMargin;
 * the no-argument constructor leaves all four at zero.
 */
package com.almenia.viralvet.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public MarginDecoration() {
    }

    public MarginDecoration(int margin) {
        setMargin(margin, margin, margin, margin);
    }

    public MarginDecoration(int left, int top, int right, int bottom) {
        setMargin(left, top, right, bottom);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The view and its position are ignored, so each item gets the identical left, top, right
        // and bottom inset.
        outRect.set(left, top, right, bottom);
    }
}
