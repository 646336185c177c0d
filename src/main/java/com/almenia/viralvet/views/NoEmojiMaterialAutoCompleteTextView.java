/*
 * An auto-complete text field that appends a single EmojiExcludeFilter instance to any non-empty
 * set of input filters, keeping the filters already present. Both the constructor path and later
 * setFilters calls go through the override, so the filter is added once and never duplicated.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.almenia.viralvet.views.filters.EmojiExcludeFilter;

import java.util.Arrays;

public class NoEmojiMaterialAutoCompleteTextView extends MaterialAutoCompleteTextView {

    private EmojiExcludeFilter emojiExcludeFilter;

    public NoEmojiMaterialAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public NoEmojiMaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoEmojiMaterialAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Keep the filters already installed, e.g. a length limit from the layout.
        if (emojiExcludeFilter == null) {
            emojiExcludeFilter = new EmojiExcludeFilter();
        }
        // With no filters yet, the emoji filter alone is installed. Otherwise the existing filters
        // go through setFilters, which appends it.
        InputFilter[] current = getFilters();
        setFilters(current.length != 0 ? current : new InputFilter[]{emojiExcludeFilter});
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // setFilters can be reached before the constructor body runs, so the filter is created
        // here on first use and reused by init.
        if (emojiExcludeFilter == null) {
            emojiExcludeFilter = new EmojiExcludeFilter();
        }
        // An empty array is passed on unchanged, which removes every filter, the emoji one
        // included.
        if (filters.length != 0) {
            boolean found = false;
            for (InputFilter filter : filters) {
                // Matched by identity, so only this view's own instance counts as present.
                // Example: [length limit] becomes [length limit, emoji filter].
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
