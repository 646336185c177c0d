/*
 * A Button that hands a font asset path to FontManager, defaulting to Roboto_Bold and then taking
 * the font name from the XML fontAttrs when present.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.FontManager;

public class FontButton extends Button {

    public FontButton(Context context) {
        super(context);
        init();
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Setup follows init, so an XML font name is applied after the bold default.
        setup(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fontAttrs);

        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // The attribute at index 1 of fontAttrs is treated as the font name.
                case 1:
                    setFontName(a.getString(attr));
                    break;
            }
        }
        // Recycling returns the TypedArray to the framework; it is not read afterwards.
        a.recycle();
    }

    /**
     * The name is wrapped into fonts/<name>.ttf; layout-editor previews skip the call entirely.
     */
    public void setFontName(String fontName) {
        if (isInEditMode()) return;
        FontManager.get(getContext()).set(this, "fonts/" + fontName + ".ttf");
    }

    private void init() {
        if (isInEditMode()) return;
        FontManager.get(getContext()).set(this, "fonts/Roboto_Bold.ttf");
    }
}
