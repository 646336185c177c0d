/*
 * ArrayAdapter for spinners that uses separate layouts for the closed spinner and its drop-down
 * list, and puts an optional hint on the text view of every row it returns. The two-argument
 * constructor uses the app's default spinner layouts.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.almenia.viralvet.R;

import java.util.List;

public class SpinnerAdapter<T> extends ArrayAdapter<T> {
    private final int textViewResourceId;
    private String hint;

    public SpinnerAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
        setDropDownViewResource(R.layout.spinner_dropdown_item);
    }

    public SpinnerAdapter(Context context, List<T> objects) {
        this(context, R.layout.spinner_item, R.id.textView, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        prepareView(view);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        prepareView(view);

        return view;
    }

    /**
     * The text view id must exist in both the item and drop-down layouts. Otherwise findViewById
     * returns null, and setHint throws once a hint is set. A null hint leaves the view untouched,
     * so clearing the hint does not remove one already shown.
     */
    private void prepareView(View view) {
        TextView textView = (TextView) view.findViewById(textViewResourceId);
        if (hint != null) textView.setHint(hint);
    }

    /**
     * Only rows returned after this call pick up the new hint.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }
}
