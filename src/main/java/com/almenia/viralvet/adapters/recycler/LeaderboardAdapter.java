/*
 * Shows a leaderboard as one RecyclerView list of category headings, ranked users, ranked posts
 * and a loading row. The creator maps each model class to a type code and builds the matching
 * holder. The holders are inner classes, so they read the adapter's context, mention helper and
 * mention callback directly. User and post rows show a title with the row's value and the biggest
 * value as text. Post rows also turn the description into clickable mention text and show a
 * relative creation time plus a preview image.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonia.support.functions.Func1;
import com.telnonia.support.ui.adapters.recyclerview.IViewHolderCreator;
import com.telnonia.support.ui.adapters.recyclerview.SimpleAdapter;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderBase;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderCreator;
import com.squareup.picasso.RequestCreator;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.viewHolders.recycler.LinearProgressViewHolder;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.utils.AsyncImageSetter;
import com.almenia.viralvet.utils.DateHelpers;
import com.almenia.viralvet.utils.RoundTransformation;
import com.almenia.viralvet.utils.UserMentionsHelper;

import java.util.ArrayList;

public class LeaderboardAdapter extends SimpleAdapter<ViewHolderBase<Object>, Object> {

    /**
     * Type codes passed between getDataType and createViewHolder; each must stay distinct.
     */
    private static final int ITEM_CATEGORY_DATA_TYPE = 0;
    private static final int ITEM_USER_DATA_TYPE = 1;
    private static final int ITEM_POST_DATA_TYPE = 2;
    private static final int ITEM_PROGRESS_DATA_TYPE = 3;

    private final Context context;
    private final LayoutInflater layoutInflater;
    private UserMentionCallback userMentionCallback;
    /**
     * Dereferenced in PostItemViewHolder.updateData, so it must be assigned, by a subclass or
     * other code in this package, before any post row binds.
     */
    protected UserMentionsHelper userMentionsHelper;

    public LeaderboardAdapter(Context context) {
        super(context);
        this.context = context;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public IViewHolderCreator<ViewHolderBase<Object>, Object> getViewHolderCreator() {
        return new ViewHolderCreator<ViewHolderBase<Object>, Object>() {
            @Override
            public int getDataType(Object data) {
                if (data instanceof CategoryItem) {
                    return ITEM_CATEGORY_DATA_TYPE;
                } else if (data instanceof UserItem) {
                    return ITEM_USER_DATA_TYPE;
                } else if (data instanceof PostItem) {
                    return ITEM_POST_DATA_TYPE;
                } else if (data instanceof ProgressItem) {
                    return ITEM_PROGRESS_DATA_TYPE;
                }
                // Objects that are none of the four model classes go to the base creator's type.
                return super.getDataType(data);
            }

            @Override
            public ViewHolderBase createViewHolder(ViewGroup parent, int dataType) {
                switch (dataType) {
                    case ITEM_CATEGORY_DATA_TYPE:
                        return new CategoryItemViewHolder(layoutInflater, parent);
                    case ITEM_USER_DATA_TYPE:
                        return new UserItemViewHolder(layoutInflater, parent);
                    case ITEM_POST_DATA_TYPE:
                        return new PostItemViewHolder(layoutInflater, parent);
                    case ITEM_PROGRESS_DATA_TYPE:
                        // The loading row reuses a shared progress holder, fed by ProgressItem
                        // entries in the list.
                        return new LinearProgressViewHolder(layoutInflater, parent);
                }
                return null;
            }
        };
    }

    /**
     * The callback field is read at the moment a mention is tapped, not when the row binds, so
     * replacing it here also changes behaviour for rows already on screen.
     */
    public void setMentionCallback(UserMentionCallback userMentionCallback) {
        this.userMentionCallback = userMentionCallback;
    }

    public static class CategoryItem {
        public final String title;

        public CategoryItem(String title) {
            this.title = title;
        }
    }

    /**
     * Shared fields of user and post rows. Both numbers are printed with String.valueOf, so a
     * value of 12 with a biggest value of 40 shows "12" and "40", and a null Integer shows the
     * text "null".
     */
    public static abstract class BaseItem {
        public final String title;
        public final Integer value;
        public final Integer biggestValue;

        public BaseItem(String title, Integer value, Integer biggestValue) {
            this.title = title;
            this.value = value;
            this.biggestValue = biggestValue;
        }
    }

    public static class UserItem extends BaseItem {
        public final UserInfoResponse userInfo;

        public UserItem(String title, Integer value, Integer biggestValue, UserInfoResponse userInfo) {
            super(title, value, biggestValue);
            this.userInfo = userInfo;
        }
    }

    public static class PostItem extends BaseItem {
        public final PostInfo postInfo;

        public PostItem(String title, Integer value, Integer biggestValue, PostInfo postInfo) {
            super(title, value, biggestValue);
            this.postInfo = postInfo;
        }
    }

    /**
     * Non-static, like the other holders here, so each one holds a reference to this adapter.
     */
    public class CategoryItemViewHolder extends ViewHolderBase<CategoryItem> {
        private TextView leaderboardCategory_textView;

        public CategoryItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.item_leaderboard_category);
        }

        @Override
        protected void initView(View view) {
            leaderboardCategory_textView = (TextView) view.findViewById(R.id.leaderboardCategory_textView);
        }

        @Override
        protected void updateData(CategoryItem item, boolean payload) {
            leaderboardCategory_textView.setText(item.title);
        }
    }

    public class UserItemViewHolder extends ViewHolderBase<UserItem> {
        private TextView title_textView;
        private TextView empty_textView;
        private TextView value_textView;
        private ImageView avatar_imageView;
        private TextView userName_textView;
        private TextView role_textView;
        private AsyncImageSetter asyncImageSetter;

        public UserItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.item_leaderboard_user);
        }

        @Override
        protected void initView(View view) {
            title_textView = (TextView) view.findViewById(R.id.title_textView);
            empty_textView = (TextView) view.findViewById(R.id.empty_textView);
            value_textView = (TextView) view.findViewById(R.id.value_textView);
            userName_textView = (TextView) view.findViewById(R.id.userName_textView);
            role_textView = (TextView) view.findViewById(R.id.role_textView);
            avatar_imageView = (ImageView) view.findViewById(R.id.avatar_imageView);
            asyncImageSetter = new AsyncImageSetter(avatar_imageView);
            // Every avatar load has a RoundTransformation added to its Picasso request, so user
            // images are drawn cropped by that transformation.
            asyncImageSetter.setSetupFunction(new Func1<RequestCreator, RequestCreator>() {
                @Override
                public RequestCreator run(RequestCreator requestCreator) {
                    return requestCreator.transform(new RoundTransformation());
                }
            });
        }

        @Override
        protected void updateData(UserItem item, boolean payload) {
            title_textView.setText(item.title);
            // The biggest value of the row goes into empty_textView and the row's own value into
            // value_textView.
            empty_textView.setText(String.valueOf(item.biggestValue));
            value_textView.setText(String.valueOf(item.value));
            // Both generalUserInfo and additionalUserInfo must be non-null on the response,
            // because each is dereferenced here without a check.
            userName_textView.setText(item.userInfo.generalUserInfo.userName);
            role_textView.setText(item.userInfo.additionalUserInfo.role);
            asyncImageSetter.setUrl(item.userInfo.generalUserInfo.avatarUrl);
        }
    }

    public class PostItemViewHolder extends ViewHolderBase<PostItem> {
        private TextView title_textView;
        private TextView empty_textView;
        private TextView value_textView;
        private TextView description_textView;
        private TextView createdAt_textView;
        private ImageView postPicture_imageView;
        private AsyncImageSetter asyncImageSetter;

        public PostItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.item_leaderboard_post);
        }

        @Override
        protected void initView(View view) {
            title_textView = (TextView) view.findViewById(R.id.title_textView);
            empty_textView = (TextView) view.findViewById(R.id.empty_textView);
            value_textView = (TextView) view.findViewById(R.id.value_textView);
            description_textView = (TextView) view.findViewById(R.id.description_textView);
            createdAt_textView = (TextView) view.findViewById(R.id.createdAt_textView);
            postPicture_imageView = (ImageView) view.findViewById(R.id.postPicture_imageView);
            asyncImageSetter = new AsyncImageSetter(postPicture_imageView);
        }

        @Override
        protected void updateData(PostItem item, boolean payload) {
            title_textView.setText(item.title);
            empty_textView.setText(String.valueOf(item.biggestValue));
            value_textView.setText(String.valueOf(item.value));
            // A new mention listener is made on each bind; it passes the number it receives
            // straight to userMentionCallback.userMentionClick.
            description_textView.setText(userMentionsHelper.parseClickableText(item.postInfo.description, new UserMentionsHelper.OnMentionClickListener() {
                @Override
                public void onMentionClick(int position) {
                    userMentionCallback.userMentionClick(position);
                }
            }));
            // The relative time text is built with the adapter's context, not the row view's.
            createdAt_textView.setText(DateHelpers.createTimeAgoString(context, item.postInfo.createdAt));
            // Only the first media object gives the preview. With no media, or a null first entry,
            // the image is cleared.
            ArrayList<Media> mediaObjects = item.postInfo.mediaObjects;
            Media media = null;
            if(mediaObjects != null && !mediaObjects.isEmpty()) {
                media = mediaObjects.get(0);
            }
            if (media != null) {
                asyncImageSetter.setUrl(media.getPreviewOrDefaultUrl());
            } else {
                asyncImageSetter.setUrl(null);
            }
        }
    }

    /**
     * Receives the number reported for a tapped mention in a post description.
     */
    public interface UserMentionCallback {
        void userMentionClick(int id);
    }
}
