/*
 * A CheckedTextView that hands a font asset path to FontManager: a Roboto_Light default, then the
 * name read from the XML fontAttrs if present.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.FontManager;

public class FontCheckedTextView extends CheckedTextView {

    public FontCheckedTextView(Context context) {
        super(context);
        init();
    }

    public FontCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Running setup second means an XML font name is applied after the default.
        setup(context, attrs);
    }

    public FontCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fontAttrs);

        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // The value at fontAttrs index 1 is used as the font name.
                case 1:
                    setFontName(a.getString(attr));
                    break;
            }
        }
        // Recycling hands the TypedArray back to the framework; it is not used again.
        a.recycle();
    }

    /**
     * The asset path is fonts/ plus the name plus .ttf; inside the layout editor the method
     * returns without setting a font.
     */
    public void setFontName(String fontName) {
        if (isInEditMode()) return;
        FontManager.get(getContext()).set(this, "fonts/" + fontName + ".ttf");
    }

    private void init() {
        if (isInEditMode()) return;
        FontManager.get(getContext()).set(this, "fonts/Roboto_Light.ttf");
    }
}
