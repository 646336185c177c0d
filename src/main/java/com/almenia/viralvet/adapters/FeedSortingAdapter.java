/*
 * Lists feed sort options, each with a styled Spanned name and a check flag. The selector maps
 * SortItem objects to holders built from item_choose_sorting. itemChanged sets the title when an
 * item is bound, while updateView only toggles the check mark, so a change to isChecked shows only
 * after updateView runs.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.IViewHolderSelector;
import com.telnonia.support.ui.lists.adapters.SimpleAdapterBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderManager;
import com.almenia.viralvet.R;

public class FeedSortingAdapter extends SimpleAdapterBase {

    public FeedSortingAdapter(Context context) {
        super();
        ViewHolderManager viewHolderManager = ViewHolderManager.create(context, new ViewHolderSelector());
        setViewHolderManager(viewHolderManager);
    }

    public static class SortItem {
        public Spanned sortingName;
        public Boolean isChecked;

        public SortItem(Spanned name, Boolean isChecked) {
            this.sortingName = name;
            this.isChecked = isChecked;
        }
    }

    private class ViewHolderSelector implements IViewHolderSelector {

        private IViewHolderCreator sortItemCreator = new IViewHolderCreator() {

            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new SortItemViewHolder();
            }
        };

        @Override
        public IViewHolderCreator getCreator(Object item) {

            // Any other item type gets null, so only SortItem rows have a creator.
            if (item instanceof SortItem) {
                return sortItemCreator;
            }
            return null;
        }
    }

    private class SortItemViewHolder extends ViewHolderBase {

        private TextView title_textView;
        private View checkedLayout_view;
        private SortItem item;

        protected SortItemViewHolder() {
            super(R.layout.item_choose_sorting, SortItem.class);
        }

        @Override
        protected void itemChanged(Object item) {
            this.item = (SortItem) item;
            // Passing the Spanned directly keeps its styling spans in the TextView.
            title_textView.setText(this.item.sortingName);
        }

        @Override
        protected void initView(View view) {
            title_textView = (TextView) view.findViewById(R.id.title_textView);
            checkedLayout_view = view.findViewById(R.id.checkedLayout_view);
        }

        @Override
        protected void updateView() {
            // There is no null check here, so the layout must contain checkedLayout_view and
            // isChecked must be non-null. Unchecked rows use GONE, so the mark takes no space.
            checkedLayout_view.setVisibility(item.isChecked ? View.VISIBLE : View.GONE);
        }

    }

}
