/*
 * A horizontal pair of text views inflated from a layout, whose two texts come from XML
 * attributes. Each constructor calls init, which inflates the layout, reads the attributes when
 * given and sets both texts.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.almenia.viralvet.R;

public class DoubleHorizontalTextViews extends LinearLayout {
    private String textView1Text;
    private String textView2Text;

    public DoubleHorizontalTextViews(Context context) {
        super(context);
        init(context, null);
    }

    public DoubleHorizontalTextViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DoubleHorizontalTextViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DoubleHorizontalTextViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true for attachToRoot adds the layout's views to this LinearLayout and returns
        // this view, so the lookups below search its children.
        View rootView = inflater.inflate(R.layout.partial_horizontal_textviews, this, true);
        FontTextView numberTextView = (FontTextView) rootView.findViewById(R.id.number_textView);
        FontTextView descriptionTextView = (FontTextView) rootView.findViewById(R.id.description_textView);

        if (attrs != null) {
            // Indexes 0 and 1 are the first two attributes of the styleable, and getString gives
            // null for one that is absent. Calling recycle in finally releases the array even if a
            // read throws.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DoubleHorizontalTextViews);
            try {
                textView1Text = array.getString(0);
                textView2Text = array.getString(1);
            } finally {
                array.recycle();
            }
        }

        // With no attributes both texts stay null, which the views show as empty.
        numberTextView.setText(textView1Text);
        descriptionTextView.setText(textView2Text);
    }
}
