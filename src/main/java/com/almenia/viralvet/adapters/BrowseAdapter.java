/*
 * Shows category tiles in a list using one holder type whose layout can be changed and defaults to
 * item_browse. itemChanged fills the title and background image from the CategoryItemBase, and
 * updateView shows a check overlay from isChecked. Views that the chosen layout lacks are skipped.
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
import com.almenia.viralvet.data.api.restobjects.CategoryItemBase;

public class BrowseAdapter extends SimpleAdapterBase {

    /**
     * Read when each holder is constructed, so setLayoutResId affects only holders created after
     * the call.
     */
    private int layoutResId;

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public BrowseAdapter(Context context) {
        setViewHolderManager(ViewHolderManager.create(context, new ViewHolderSelector()));
        layoutResId = R.layout.item_browse;
    }

    public static class BrowseItem {
        public final CategoryItemBase item;
        /**
         * Boxed and not set by the constructor; it must be assigned before updateView runs,
         * because unboxing null there throws.
         */
        public Boolean isChecked;

        public BrowseItem(CategoryItemBase item) {
            this.item = item;
        }
    }

    private class ViewHolderSelector implements IViewHolderSelector {

        private IViewHolderCreator browseItemCreator;

        private ViewHolderSelector() {
            browseItemCreator = new IViewHolderCreator() {
                @Override
                public ViewHolderBase createViewHolder(Object item) {
                    return new BrowseItemViewHolder();
                }
            };
        }

        @Override
        public IViewHolderCreator getCreator(Object item) {
            // Only BrowseItem gets a holder; any other item yields null.
            if (item instanceof BrowseItem) {
                return browseItemCreator;
            }
            return null;
        }
    }

    private class BrowseItemViewHolder extends ViewHolderBase {

        private BrowseItem item;
        private ImageView imageView;
        private TextView textView;
        private View checkedLayout_view;

        public BrowseItemViewHolder() {
            super(layoutResId, BrowseItem.class);
        }

        @Override
        protected void initView(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            // The image and check views are optional in the layout, so each use is null-guarded,
            // while title_textView must exist.
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            textView = (TextView) view.findViewById(R.id.title_textView);
            checkedLayout_view = view.findViewById(R.id.checkedLayout_view);
            if (checkedLayout_view != null) {
                // Starts GONE and takes no space; updateView then switches between VISIBLE and
                // INVISIBLE, so after the first update the overlay keeps its space.
                checkedLayout_view.setVisibility(View.GONE);
            }
        }

        @Override
        protected void itemChanged(Object object) {
            this.item = (BrowseItem) object;
            CategoryItemBase categoryItem = item.item;
            textView.setText(categoryItem.name);
            int backgroundResId = categoryItem.getBackgroundResId();
            if (imageView != null) {
                imageView.setImageResource(backgroundResId);
            }
        }

        @Override
        protected void updateView() {
            if (checkedLayout_view != null) {
                checkedLayout_view.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
