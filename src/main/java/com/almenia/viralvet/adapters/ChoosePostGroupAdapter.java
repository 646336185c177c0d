/*
 * Lists groups of posts for selection. Each row previews up to three posts' first media images and
 * shows a check mark from the group's isChecked, while ProgressItem rows use the progress holder.
 * The selector is a field initializer, so it exists before the constructor body hands it to the
 * view holder manager.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.IViewHolderSelector;
import com.telnonia.support.ui.lists.adapters.SimpleAdapterBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderManager;
import com.squareup.picasso.Picasso;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.viewHolders.ProgressViewHolder;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PostInfo;

import java.io.Serializable;
import java.util.List;

public class ChoosePostGroupAdapter extends SimpleAdapterBase {

    public static class PostGroupItem implements Serializable {
        /**
         * Read in updateView to show or hide the selection mark; the adapter never changes it.
         */
        public boolean isChecked;
        public final List<PostInfo> postInfos;

        public PostGroupItem(List<PostInfo> postInfos) {
            this.postInfos = postInfos;
        }
    }

    private final IViewHolderSelector viewHolderSelector = new IViewHolderSelector() {
        private final IViewHolderCreator postViewHolderCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new PostItemViewHolder();
            }
        };
        private final IViewHolderCreator progressCreator = ProgressViewHolder.creator();

        @Override
        public IViewHolderCreator getCreator(Object item) {
            // Any item class other than these two gets null.
            if (item instanceof PostGroupItem) {
                return postViewHolderCreator;
            }

            if (item instanceof ProgressItem) {
                return progressCreator;
            }

            return null;
        }
    };

    public ChoosePostGroupAdapter(Context context) {
        setViewHolderManager(ViewHolderManager.create(context, viewHolderSelector));
    }


    public class PostItemViewHolder extends ViewHolderBase {
        private PostGroupItem item;
        private View checkPostSelector_view;
        private ImageView firstPost_imageView;
        private ImageView secondPost_imageView;
        private ImageView thirdPost_imageView;

        protected PostItemViewHolder() {
            super(R.layout.item_choose_post_group, PostGroupItem.class);
        }

        @Override
        protected void initView(View view) {
            firstPost_imageView = (ImageView) view.findViewById(R.id.firstPost_imageView);
            secondPost_imageView = (ImageView) view.findViewById(R.id.secondPost_imageView);
            thirdPost_imageView = (ImageView) view.findViewById(R.id.thirdPost_imageView);
            checkPostSelector_view = view.findViewById(R.id.checkPostSelector_view);
        }

        @Override
        protected void itemChanged(Object itemObj) {
            this.item = (PostGroupItem) itemObj;
            refreshPictures(item.postInfos);
        }

        @Override
        public boolean isItemSupported(Object item) {
            return super.isItemSupported(item);
        }

        /**
         * Hides all three slots first, so a group with fewer posts than the previous binding
         * leaves no stale images. The count is capped at three: 5 posts load 3 images, 2 posts
         * load 2, and an empty list loads none.
         */
        private void refreshPictures(List<PostInfo> postInfos) {
            firstPost_imageView.setVisibility(View.GONE);
            secondPost_imageView.setVisibility(View.GONE);
            thirdPost_imageView.setVisibility(View.GONE);
            int loadImageCount = postInfos.size();
            if (postInfos.size() > 2) {
                loadImageCount = 3;
            }

            ImageView imageView = null;
            // Index 0, 1 and 2 select the first, second and third image view in turn.
            for (int i = 0; i < loadImageCount; i++) {
                if (i == 0) {
                    imageView = firstPost_imageView;
                } else if (i == 1) {
                    imageView = secondPost_imageView;
                } else if (i == 2) {
                    imageView = thirdPost_imageView;
                }
                // A null post leaves its slot hidden, while later posts still fill their own
                // slots.
                if (postInfos.get(i) != null && imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    // Only the first media of each post is previewed; mediaObjects must not be
                    // empty, or get(0) throws.
                    Media media = postInfos.get(i).mediaObjects.get(0);
                    // fit with centerCrop scales the image to fill the view bounds and crops the
                    // overflow.
                    Picasso.with(imageView.getContext())
                            .load(media.getPreviewOrDefaultUrl())
                            .fit().centerCrop().into(imageView);
                }
            }

        }

        @Override
        protected void updateView() {
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when selection changes.
            checkPostSelector_view.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
