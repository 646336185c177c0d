/*
 * An edit text that appends one shared EmojiExcludeFilter instance to any non-empty list of input
 * filters, while keeping the filters already present. The constructor and every later setFilters
 * call both go through the override, so the filter is never added twice.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.almenia.viralvet.views.filters.EmojiExcludeFilter;

import java.util.Arrays;

public class NoEmojiMaterialEditText extends MaterialEditText {

    private EmojiExcludeFilter emojiExcludeFilter;

    public NoEmojiMaterialEditText(Context context) {
        super(context);
        init();
    }

    public NoEmojiMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoEmojiMaterialEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Keep the filters already installed, e.g. a length limit from the layout.
        if (emojiExcludeFilter == null) {
            emojiExcludeFilter = new EmojiExcludeFilter();
        }
        // With no filters yet, only the emoji filter is installed. Otherwise the current filters
        // go through setFilters, which adds it at the end.
        InputFilter[] current = getFilters();
        setFilters(current.length != 0 ? current : new InputFilter[]{emojiExcludeFilter});
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // This override may run before the constructor body, so the filter is created on first use
        // and shared with init.
        if (emojiExcludeFilter == null) {
            emojiExcludeFilter = new EmojiExcludeFilter();
        }
        // An empty array goes through unchanged, clearing every filter, the emoji one too.
        if (filters.length != 0) {
            boolean found = false;
            for (InputFilter filter : filters) {
                // Identity comparison means only this view's own instance counts. Example: [length
                // limit] turns into [length limit, emoji filter].
                if (filter == emojiExcludeFilter) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                filters = Arrays.copyOf(filters, filters.length + 1);
                filters[filters.length - 1] = emojiExcludeFilter;
            }
        }

        super.setFilters(filters);
    }
}
