/*
 * Lists single posts for selection, each with a preview image, a description whose user mentions
 * are clickable, a time-ago date and a check mark driven by isChecked. ProgressItem rows get the
 * progress holder. Mention taps pass the tapped user id to the callback set through
 * setMentionCallback.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonia.support.helpers.StringHelpers;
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
import com.almenia.viralvet.utils.DateHelpers;
import com.almenia.viralvet.utils.UserMentionsHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class ChoosePostsAdapter extends SimpleAdapterBase {

    public interface UserMentionCallback {
        /**
         * Receives the id of the user whose mention was tapped.
         */
        void userMentionClick(int userId);
    }

    public static class PostItem implements Serializable {
        /**
         * Read by updateView to show or hide the check mark.
         */
        public boolean isChecked;
        public final PostInfo postInfo;

        public PostItem(PostInfo postInfo) {
            this.postInfo = postInfo;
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
            // Any other item class gets null.
            if (item instanceof PostItem) {
                return postViewHolderCreator;
            }

            if (item instanceof ProgressItem) {
                return progressCreator;
            }

            return null;
        }
    };
    protected UserMentionsHelper userMentionsHelper;
    /**
     * Must be set before a mention is tapped, because the click handler calls it without a null
     * check.
     */
    private UserMentionCallback userMentionCallback;

    public ChoosePostsAdapter(Context context) {
        setViewHolderManager(ViewHolderManager.create(context, viewHolderSelector));
    }

    public void setMentionCallback(UserMentionCallback userMentionCallback) {
        this.userMentionCallback = userMentionCallback;
    }


    public class PostItemViewHolder extends ViewHolderBase {
        private PostItem item;
        private TextView descriptionTextView;
        private ImageView postImageView;
        private View checkSelector_view;
        /**
         * URL last loaded into postImageView, or null when none; it lets refreshPicture skip
         * reloading when the same picture is bound again.
         */
        private String picture_imageView_lastUrl;
        private TextView dateTextView;

        protected PostItemViewHolder() {
            super(R.layout.item_choose_post, PostItem.class);
        }

        @Override
        protected void initView(View view) {
            postImageView = (ImageView) view.findViewById(R.id.post_imageView);
            descriptionTextView = (TextView) view.findViewById(R.id.description_textView);
            dateTextView = (TextView) view.findViewById(R.id.date_textView);
            checkSelector_view = view.findViewById(R.id.checkPostSelector_view);
        }

        @Override
        protected void itemChanged(Object itemObj) {
            this.item = (PostItem) itemObj;
            refreshPicture();
            PostInfo postInfo = item.postInfo;
            // Turns the description into text with clickable mentions; each tap hands the
            // mentioned user id to userMentionCallback.
            descriptionTextView.setText(userMentionsHelper.parseClickableText(postInfo.description,
                    new UserMentionsHelper.OnMentionClickListener() {
                        @Override
                        public void onMentionClick(int userId) {
                            userMentionCallback.userMentionClick(userId);
                        }
                    }));
            // Uses the holder view's own context, since this adapter keeps no context of its own.
            dateTextView.setText(DateHelpers.createTimeAgoString(getView().getContext(), postInfo.createdAt));
        }

        @Override
        protected void updateView() {
            // INVISIBLE keeps the selector's space, so the row does not reflow when it is toggled.
            checkSelector_view.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public boolean isItemSupported(Object item) {
            return super.isItemSupported(item);
        }

        /**
         * Reloads only when the preview URL differs from the last one: binding the same post again
         * does nothing, while a new post first clears the old bitmap so it never shows under the
         * new item. A post without media gives a null URL and leaves the image empty.
         */
        private void refreshPicture() {
            ArrayList<Media> mediaObjects = item.postInfo.mediaObjects;
            String newUrl = mediaObjects.size() > 0 ? mediaObjects.get(0).getPreviewOrDefaultUrl() : null;
            if (!StringHelpers.isEquals(picture_imageView_lastUrl, newUrl)) {
                ImageView imageView = postImageView;
                imageView.setImageBitmap(null);
                if (newUrl != null) {
                    Picasso.with(imageView.getContext())
                            .load(newUrl)
                            .fit().centerCrop().into(imageView);
                }
                // Stored even when null, so a later post with no media also counts as unchanged
                // and is not cleared again.
                picture_imageView_lastUrl=newUrl;
            }

        }
    }
}
