/*
 * A centered horizontal row of dot images, with one dot marked through the view selected state.
 * The constructors only set defaults (five dots, index 1 selected) and read the dot drawable
 * attribute. No dots exist until init() runs, and init() needs the inflater field assigned first,
 * as NavigationDots_ does. setDotsCount rebuilds the row and selects the first dot, while
 * setSelectedDotIndex only moves the selection.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.almenia.viralvet.R;

public class NavigationDots extends LinearLayout {
    @LayoutRes
    private int dotLayoutResId;
    @DrawableRes
    private int dotDrawableResId;
    private int dotsCount;
    private int selectedDotIndex;

    public NavigationDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
        setup(context, attrs);
    }

    public NavigationDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
        setup(context, attrs);
    }

    public NavigationDots(Context context) {
        super(context);
        init_();
        setup(context, null);
    }

    /**
     * Builds the dots; calling it before inflater is assigned fails on the null inflater.
     */
    void init() {
        refreshDots();
    }

    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
        // The selection resets to the first dot whenever the count changes, so an old index never
        // points past the new row.
        selectedDotIndex = 0;
        refreshDots();
    }

    /**
     * The row is not rebuilt; an index outside 0 to dotsCount - 1 leaves no dot selected.
     */
    public void setSelectedDotIndex(int selectedDotIndex) {
        this.selectedDotIndex = selectedDotIndex;
        refreshSelection();
    }

    /**
     * Inflater used to create the dot views
     */
    LayoutInflater inflater;

    private void init_() {
        setGravity(Gravity.CENTER_HORIZONTAL);

        dotLayoutResId = R.layout.view_dot_item;
        dotsCount = 5;
        selectedDotIndex = 1;
    }

    private void refreshDots() {
        // Old dots are cleared first, so repeated calls replace the row rather than append to it.
        removeAllViews();

        for (int i = 0; i < dotsCount; i++) {
            // Inflating with a null root drops the layout_ attributes of the dot layout's root, so
            // each dot gets LinearLayout's default wrap_content params from addView.
            ImageView image = (ImageView) inflater.inflate(dotLayoutResId, null);
            image.setImageResource(dotDrawableResId);
            addView(image);
        }

        refreshSelection();
    }

    private void refreshSelection() {
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            boolean isSelected = child.isSelected();
            boolean shouldBeSelected = (i == selectedDotIndex);
            // Only dots whose state differs are touched.
            if (isSelected != shouldBeSelected) {
                child.setSelected(shouldBeSelected);
            }
        }
    }

    private void setup(Context context, AttributeSet attrs) {
        int dot = R.drawable.view_dot;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationDots);
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
            // first attribute of the NavigationDots styleable: dot drawable
            case 0:
                // Falls back to view_dot when the attribute holds no resource id.
                dot = ta.getResourceId(attr, R.drawable.view_dot);
                break;
            }
        }
        // Recycling returns the TypedArray to the pool, so it must not be read after this.
        ta.recycle();

        dotDrawableResId = dot;
    }

}
