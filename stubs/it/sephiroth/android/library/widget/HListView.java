/*
 * Stand-in for it.sephiroth.android.library.widget.HListView (a horizontal ListView), which no
 * registry serves. A simple version: a HorizontalScrollView around a horizontal LinearLayout that
 * holds one view per adapter item and is rebuilt whenever the adapter's data set changes, reusing
 * the previous row views as convertViews. Rows are separated by dividerWidth pixels, drawn with
 * the divider drawable if one is set.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout container;
    private ListAdapter adapter;
    private Drawable divider;
    private int dividerWidth;
    private final List<Integer> rowTypes = new ArrayList<Integer>();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    private final OnClickListener rowClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = container.indexOfChild(view);
            if (position >= 0 && adapter != null) {
                performItemClick(view, position, adapter.getItemId(position));
            }
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        container.removeAllViews();
        rowTypes.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        rebuild();
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
        container.setDividerDrawable(new GapDrawable());
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        container.setDividerDrawable(new GapDrawable());
    }

    /**
     * Scrolls so that the item at position starts at the left edge, once the rows are laid out.
     */
    public void setSelection(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                View row = container.getChildAt(position);
                if (row != null) {
                    scrollTo(row.getLeft(), 0);
                }
            }
        });
    }

    /**
     * A row is passed back to the adapter as convertView only at its old position and only if its
     * view type is unchanged.
     */
    private void rebuild() {
        List<View> oldRows = new ArrayList<View>();
        for (int i = 0; i < container.getChildCount(); i++) {
            oldRows.add(container.getChildAt(i));
        }
        List<Integer> oldTypes = new ArrayList<Integer>(rowTypes);
        container.removeAllViews();
        rowTypes.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            View convertView = i < oldRows.size() && oldTypes.get(i) == type ? oldRows.get(i) : null;
            View row = adapter.getView(i, convertView, container);
            if (!row.hasOnClickListeners()) {
                row.setOnClickListener(rowClickListener);
            }
            container.addView(row);
            rowTypes.add(type);
        }
    }

    /**
     * The space between two rows, dividerWidth wide, showing the divider drawable if there is one.
     */
    private class GapDrawable extends Drawable {
        @Override
        public int getIntrinsicWidth() {
            return dividerWidth;
        }

        @Override
        public void draw(Canvas canvas) {
            if (divider != null) {
                divider.setBounds(getBounds());
                divider.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
