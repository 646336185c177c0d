/*
 * A LinearLayout that inflates a layout holding a Space and a TextView into itself, then sets them
 * up from layout attributes: whether the space shows, the text, and a left drawable. After
 * construction, the space and text are changed through the setters, or the TextView is reached
 * directly.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.almenia.viralvet.R;

public class SpaceTextView extends LinearLayout {

    //region instance properties
    private Space space;
    private TextView textView;
    private boolean showSpace;
    private String textViewText;
    private int textViewDrawableLeft;
    //endregion

    //region constructors
    public SpaceTextView(Context context) {
        super(context);
        init(context, null);
    }

    public SpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SpaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public SpaceTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
    //endregion

    //region getters and setters
    public TextView getTextView() {
        return textView;
    }

    public void setSpaceVisible(boolean visibility) {
        // Hidden uses GONE, so the space takes up no room.
        space.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setTextViewText(String textViewText) {
        // Only the shown text changes; the textViewText field keeps the value read from
        // attributes.
        textView.setText(textViewText);
    }
    //endregion

    //region private methods
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the children join this layout and the returned view is this
        // layout itself, so the lookups below search it.
        View view = inflater.inflate(R.layout.viewgroup_space_textview, this, true);

        space = (Space) view.findViewById(R.id.leftOffset_space);
        textView = (TextView) view.findViewById(R.id.textView);

        // Without attributes the defaults stay: the space is gone, there is no text and there is
        // no drawable.
        if (attrs != null) {
            // Index 0 is the show-space flag (default false), index 2 the text, and index 1 the
            // left drawable resource (0 when absent). recycle runs in finally even if a read
            // throws.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpaceTextView);
            try {
                showSpace = a.getBoolean(0, false);
                textViewText = a.getString(2);
                textViewDrawableLeft = a.getResourceId(1, 0);
            } finally {
                a.recycle();
            }
        }

        // No drawable when no resource was given
        Drawable drawableLeft = textViewDrawableLeft != 0
                ? context.getResources().getDrawable(textViewDrawableLeft) : null;

        space.setVisibility(showSpace ? VISIBLE : GONE);
        textView.setText(textViewText);
        // Intrinsic bounds size the drawable; a null drawable leaves the left slot empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }
    //endregion
}
