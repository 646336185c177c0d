/*
 * A TextView that hands a font asset path and a Typeface style to FontManager, starting from
 * Roboto_Light and then applying the name and style from the XML fontAttrs.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.FontManager;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setup(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fontAttrs);
        // With these defaults, setup applies Roboto_Light in normal style even when no font
        // attributes are given, after the style-less call made by init.
        String fontName = "Roboto_Light";
        int fontStyle = Typeface.NORMAL;

        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 1:
                    fontName = a.getString(attr);
                    break;

                // Index 0 holds the style text and index 1 the name; both are applied together
                // after the loop, so their order in the XML does not matter.
                case 0:
                    fontStyle = convertFontStyle(a.getString(attr));
                    break;
            }
        }
        a.recycle();

        // A null name read from the attributes leaves the font chosen by init in place.
        if (fontName != null) setFontName(fontName, fontStyle);
    }

    public void setFontName(String fontName, int fontStyle) {
        if (isInEditMode()) return;
        FontManager.get(getContext()).set(this, "fonts/" + fontName + ".ttf", fontStyle);
    }

    private void init() {
        if (isInEditMode()) return;
        FontManager.get(getContext()).set(this, "fonts/Roboto_Light.ttf");
    }

    /**
     * Matching is exact and case-sensitive: "italic" gives ITALIC, "bold" gives BOLD, and "Bold"
     * or any other text gives NORMAL.
     */
    private int convertFontStyle(String str) {
        if(str.equals("italic")) return Typeface.ITALIC;
        if(str.equals("bold")) return Typeface.BOLD;

        return Typeface.NORMAL;
    }
}
