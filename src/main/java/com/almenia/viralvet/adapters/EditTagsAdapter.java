/*
 * Shows tags with their post counts in a list. The constructor keeps the context's Resources for
 * plural lookups and registers a selector that maps TagItem objects to holders built from
 * layoutResId. Both itemChanged and updateView run updateViews, which writes the tag text and a
 * localized count line, then shows either the count or the new-tag label depending on isNew.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.IViewHolderSelector;
import com.telnonia.support.ui.lists.adapters.SimpleAdapterBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderManager;
import com.almenia.viralvet.R;

public class EditTagsAdapter extends SimpleAdapterBase {

    private Resources resources;

    private int layoutResId;

    public EditTagsAdapter(Context context) {
        super();
        resources = context.getResources();
        ViewHolderManager viewHolderManager = ViewHolderManager.create(context, new ViewHolderSelector());
        setViewHolderManager(viewHolderManager);
        // Each TagItemViewHolder reads this in its constructor, so it must be set before the first
        // holder is created.
        layoutResId = R.layout.item_tag;
    }

    public static class TagItem {
        public String tag;
        public Integer postsCount;
        /**
         * Only the no-argument constructor relies on this default. The three-argument one copies
         * whatever it gets, and a null would fail when updateViews unboxes it.
         */
        public Boolean isNew = false;

        public TagItem() {
        }

        public TagItem(String tag, Integer postsCount, Boolean isNew) {

            this.tag = tag;
            this.postsCount = postsCount;
            this.isNew = isNew;
        }
    }

    private class ViewHolderSelector implements IViewHolderSelector {

        private IViewHolderCreator tagItemCreator = new IViewHolderCreator() {

            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new TagItemViewHolder();
            }
        };

        @Override
        public IViewHolderCreator getCreator(Object item) {

            if (item instanceof TagItem) {
                return tagItemCreator;
            }
            return null;
        }
    }

    private class TagItemViewHolder extends ViewHolderBase {

        private TextView tag_textView;
        private TextView postsAmount_textView;
        private TextView newTag_textView;
        private TagItem item;

        protected TagItemViewHolder() {
            super(layoutResId, TagItem.class);

        }

        @Override
        protected void itemChanged(Object item) {
            this.item = (TagItem) item;
            updateViews();
        }

        @Override
        protected void initView(View view) {
            tag_textView = (TextView) view.findViewById(R.id.tag_textView);
            postsAmount_textView = (TextView) view.findViewById(R.id.postsAmount_textView);
            newTag_textView = (TextView) view.findViewById(R.id.newTag_textView);
        }

        @Override
        protected void updateView() {
            updateViews();
        }

        private void updateViews() {
            tag_textView.setText(item.tag);

            // postsCount is unboxed here and again for %d, so it must be non-null. With 3, the
            // text becomes "3 " followed by the plural string that the resources give for quantity
            // 3.
            String postsString = resources.getQuantityString(R.plurals.post, item.postsCount);

            postsAmount_textView.setText(String.format("%d %s", item.postsCount, postsString));
            // The count text is written even for new tags but then hidden, so exactly one of the
            // two labels is visible.
            if (item.isNew) {
                postsAmount_textView.setVisibility(View.GONE);
                newTag_textView.setVisibility(View.VISIBLE);

            } else {
                postsAmount_textView.setVisibility(View.VISIBLE);
                newTag_textView.setVisibility(View.GONE);
            }
        }

    }

}
