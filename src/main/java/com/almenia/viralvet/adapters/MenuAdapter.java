/*
 * Shows a menu list in which every row is a MenuItem with an icon, a caption, an optional second
 * line and an optional separator. A tap on a row's clickable area sends that item's caption to the
 * single AdapterCallbacks, which must be set before the first tap. All binding happens in
 * itemChanged, because an item's fields never change after construction.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.IViewHolderSelector;
import com.telnonia.support.ui.lists.adapters.SimpleAdapterBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderManager;
import com.almenia.viralvet.R;

public class MenuAdapter extends SimpleAdapterBase {
    private AdapterCallbacks adapterCallbacks;

    public MenuAdapter(Context context) {
        setViewHolderManager(ViewHolderManager.create(context, viewHolderSelector));
    }

    private IViewHolderSelector viewHolderSelector = new IViewHolderSelector() {
        private final IViewHolderCreator menuItemCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new MenuItemViewHolder();
            }
        };

        @Override
        public IViewHolderCreator getCreator(Object item) {
            // Any item that is not a MenuItem throws an Error, so only MenuItem objects may be put
            // in this adapter.
            if (item instanceof MenuItem)
                return menuItemCreator;
            else
                throw new Error("Bad item type");
        }
    };

    public static class MenuItem {
        public final int imageResId;
        public final String caption;
        public final String description;
        public final boolean showSeparator;

        public MenuItem(int imageResId, String caption, String description, boolean showSeparator) {
            this.imageResId = imageResId;
            this.caption = caption;
            this.description = description;
            this.showSeparator = showSeparator;
        }

        /**
         * With no description, the row's second text line is hidden.
         */
        public MenuItem(int imageResId, String caption, boolean showSeparator) {
            this(imageResId, caption, null, showSeparator);
        }
    }

    public interface AdapterCallbacks {
        /**
         * Receives the tapped item's caption, so captions serve as menu entry identifiers, and two
         * items with the same caption cannot be told apart.
         */
        void onItemClick(String title);
    }

    public void setAdapterCallbacks(AdapterCallbacks adapterCallbacks) {
        this.adapterCallbacks = adapterCallbacks;
    }

    public class MenuItemViewHolder extends ViewHolderBase {
        private ImageView imageView;
        private TextView line1_textView;
        private TextView line2_textView;
        private View clickable_view;
        private View separator_view;

        private MenuItem item;

        protected MenuItemViewHolder() {
            super(R.layout.list_item_menu, MenuItem.class);
        }

        @Override
        protected void initView(View currentView) {
            imageView = (ImageView) currentView.findViewById(R.id.imageView);
            line1_textView = (TextView) currentView.findViewById(R.id.line1_textView);
            line2_textView = (TextView) currentView.findViewById(R.id.line2_textView);
            clickable_view = currentView.findViewById(R.id.clickable_view);
            separator_view = currentView.findViewById(R.id.separator_view);

            // Clears any listener on the row root so only clickable_view reacts to taps.
            currentView.setOnClickListener(null);
            clickable_view.setOnClickListener(clickListener);
        }

        @Override
        protected void itemChanged(Object item) {
            this.item = (MenuItem) item;

            imageView.setImageResource(this.item.imageResId);
            line1_textView.setText(this.item.caption);

            if (!this.item.showSeparator)
                separator_view.setVisibility(View.GONE);
            else
                separator_view.setVisibility(View.VISIBLE);

            // A null description hides the second line; any non-null value shows it.
            if (this.item.description != null) {
                line2_textView.setText(this.item.description);
                line2_textView.setVisibility(View.VISIBLE);
            } else {
                line2_textView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void updateView() {
        }


        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws instead of ignoring the tap, so a missing setAdapterCallbacks call shows
                // up on the first click.
                if (adapterCallbacks == null)
                    throw new NullPointerException("adapterCallbacks is null. Please use setAdapterCallbacks(AdapterCallbacks callbacks) first");

                // Uses the item bound most recently to this holder, so a recycled row reports its
                // current caption.
                adapterCallbacks.onItemClick(item.caption);
            }
        };
    }
}
