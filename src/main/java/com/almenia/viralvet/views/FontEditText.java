/*
 * An EditText with the same font handling as the other views here (Roboto_Light default, then the
 * XML font name) that also forwards every selection change to listeners registered on it.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.FontManager;

import java.util.ArrayList;
import java.util.List;

public class FontEditText extends EditText {

    private List<OnSelectionChangedListener> selectionChangedListeners;

    public FontEditText(Context context) {
        super(context);
        init();
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // setup runs after init so an XML font name is applied after the default.
        setup(context, attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fontAttrs);

        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // Index 1 of fontAttrs is read as the font name.
                case 1:
                    setFontName(a.getString(attr));
                    break;
            }
        }
        a.recycle();
    }

    /**
     * Builds fonts/<name>.ttf; skipped in the layout editor.
     */
    public void setFontName(String fontName) {
        if (isInEditMode()) return;
        FontManager.get(getContext()).set(this, "fonts/" + fontName + ".ttf");
    }

    private void init() {
        // The list is created before the edit-mode return, so listener methods also work in layout
        // previews.
        selectionChangedListeners = new ArrayList<>();

        if (isInEditMode()) return;
        FontManager.get(getContext()).set(this, "fonts/Roboto_Light.ttf");
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // the list may still be null when the superclass constructor triggers this callback
        if (selectionChangedListeners != null) {
            // Listeners run after the superclass has handled the change, in the order they were
            // added; one added twice is called twice.
            for (OnSelectionChangedListener ch : selectionChangedListeners) {
                ch.onSelectionChanged(selStart, selEnd);
            }
        } else {
            // A list created here while the superclass constructor runs is replaced by init
            // afterwards, so listeners can only be registered once construction is complete.
            selectionChangedListeners = new ArrayList<>();
        }
    }

    public void addOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListeners.add(listener);
    }

    /**
     * Removes one occurrence; removing a listener that was never added changes nothing.
     */
    public void removeOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListeners.remove(listener);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }
}
