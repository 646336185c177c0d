/*
 * A MultiAutoCompleteTextView that hands a font asset path to FontManager: Roboto_Light at
 * construction, then the font name from the XML fontAttrs when one is set.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.FontManager;

public class FontMultiAutoCompleteTextView extends MultiAutoCompleteTextView {

    public FontMultiAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public FontMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Because setup comes after init, a font named in XML is applied after the default.
        setup(context, attrs);
    }

    public FontMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fontAttrs);

        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // The attribute at fontAttrs index 1 is read as the font name.
                case 1:
                    setFontName(a.getString(attr));
                    break;
            }
        }
        // The TypedArray is returned to the framework here and is not read after it.
        a.recycle();
    }

    /**
     * Roboto_Light, for example, becomes fonts/Roboto_Light.ttf; in the layout editor no font is
     * set.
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
