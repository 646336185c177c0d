/*
 * An AppCompatCheckBox that hands a font asset path to FontManager: Roboto_Light at construction,
 * then the name from the XML fontAttrs when one is given.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.FontManager;

public class FontCheckBox extends AppCompatCheckBox {

    public FontCheckBox(Context context) {
        super(context);
        init();
    }

    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Calling setup after init lets an XML font name be applied after the default.
        setup(context, attrs);
    }

    public FontCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fontAttrs);

        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // fontAttrs index 1 carries the font name.
                case 1:
                    setFontName(a.getString(attr));
                    break;
            }
        }
        // The TypedArray is handed back for reuse and must not be touched after this call.
        a.recycle();
    }

    /**
     * For example Roboto_Light is turned into fonts/Roboto_Light.ttf; nothing is set while in the
     * layout editor.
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
