/*
 * Wraps a clickable container view together with its label TextView and icon ImageView, so callers
 * can set text, click handling, visibility and selection state through one object; findById looks
 * the three views up from a parent layout.
 */
package com.almenia.viralvet.adapters.helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageButtonPartial {

    public final View view;
    public final TextView textView;
    public final ImageView imageView;

    /**
     * The text and image ids are searched inside the view found for viewId, not in parent, so both
     * must be descendants of that container.
     */
    public static ImageButtonPartial findById(View parent, int viewId, int textViewId, int imageViewId) {
        View view = parent.findViewById(viewId);
        TextView textView = (TextView) view.findViewById(textViewId);
        ImageView imageView = (ImageView) view.findViewById(imageViewId);
        return new ImageButtonPartial(view, textView, imageView);
    }

    public ImageButtonPartial(View view, TextView textView, ImageView imageView) {
        this.view = view;
        this.textView = textView;
        this.imageView = imageView;
    }

    public void setOnClickListener(View.OnClickListener listener, Object tag) {
        view.setOnClickListener(listener);
        if (tag != null) {
            view.setTag(tag);
        }
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setIsSelected(boolean selected) {
        view.setSelected(selected);
    }
}
