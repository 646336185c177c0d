/*
 * An AutoCompleteTextView that hands a font asset path to FontManager: a Roboto_Light path at
 * construction, then the font name given in the XML fontAttrs, if any.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.FontManager;

public class FontAutoCompleteTextView extends AutoCompleteTextView {

    public FontAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public FontAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // init runs before setup, so a font named in XML is applied after the default one.
        setup(context, attrs);
    }

    public FontAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fontAttrs);

        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // Index 1 of the fontAttrs styleable is read as the font name.
                case 1:
                    setFontName(a.getString(attr));
                    break;
            }
        }
        // The TypedArray goes back to the framework for reuse and must not be read after this.
        a.recycle();
    }

    /**
     * A name such as Roboto_Light becomes fonts/Roboto_Light.ttf; in the layout editor no font is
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
