/*
 * Feeds a scrolling list of posts and chooses a row layout for each item type: a post row, a
 * single build-home-feed button row, or a progress row. A post row shows a ViewPager of the post's
 * photos and videos with position dots, an author header, a description with clickable mentions,
 * comma-separated clickable tags, and comment, like and share counters. itemChanged stores the
 * row's item and fills the author header and description, and updateView reads that stored item
 * for counters, tags, badge and media, so itemChanged must have run first. Button taps, tag and
 * mention taps, photo taps, pager scroll states and post views all go to the one AdapterCallbacks
 * the host sets.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telnonia.support.actions.Action1;
import com.telnonia.support.helpers.StringHelpers;
import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.IViewHolderSelector;
import com.telnonia.support.ui.lists.adapters.SimpleAdapterBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderManager;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.helpers.PostClickableSpans;
import com.almenia.viralvet.adapters.helpers.PostInfoPartial;
import com.almenia.viralvet.adapters.helpers.UserInfoPartial;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.pagers.PhotoViewPagerAdapter;
import com.almenia.viralvet.adapters.viewHolders.ProgressViewHolder;
import com.almenia.viralvet.data.api.restobjects.stats.FeedPostViewsInfo;
import com.almenia.viralvet.data.entities.BaseMediaInfo;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PostDetailedInfo;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.entities.Role;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.data.entities.ServerVideoInfo;
import com.almenia.viralvet.utils.DateHelpers;
import com.almenia.viralvet.utils.NavigationDots;
import com.almenia.viralvet.utils.SpecialtyAbbreviationsSetter;
import com.almenia.viralvet.utils.UserAvatarImageSetter;
import com.almenia.viralvet.utils.UserMentionsHelper;
import com.almenia.viralvet.utils.VerifiedImageSetter;

import java.util.List;

public class FeedsAdapter extends SimpleAdapterBase {
    private final Context context;

    /**
     * Turns post descriptions into clickable text. It is never assigned in this class, so it must
     * be set before the first post row binds, because itemChanged calls it with no null check.
     */
    protected UserMentionsHelper helper;

    /**
     * Pixel height forced onto each row's photo pager. The default 0 keeps the layout's own
     * height. It is read when a holder's view is created in initView, so it only affects rows
     * created after it is set.
     */
    private int feedPhotoHeight;

    public FeedsAdapter(Context context) {
        this.context = context;
        // viewHolderSelector is declared below, but field initializers run before this constructor
        // body, so the manager already gets a non-null selector here.
        setViewHolderManager(ViewHolderManager.create(context, viewHolderSelector));
    }

    public void setCallbacks(AdapterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    private AdapterCallbacks callbacks;

    public void setFeedPhotoHeight(int feedPhotoHeight) {
        this.feedPhotoHeight = feedPhotoHeight;
    }

    /**
     * Picks a creator by exact class match, so a subclass of an item class is not recognized and
     * gets null. Each creator builds a fresh holder on every call.
     */
    private IViewHolderSelector viewHolderSelector = new IViewHolderSelector() {
        private IViewHolderCreator feedCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new FeedViewHolder();
            }
        };

        private IViewHolderCreator buildHomeFeedCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new BuildHomeFeedViewHolder();
            }
        };

        private IViewHolderCreator progressCreator = ProgressViewHolder.creator();

        @Override
        public IViewHolderCreator getCreator(Object item) {
            if (item.getClass().equals(PostInfoItem.class)) {
                return feedCreator;
            } else if (item.getClass().equals(BuildHomeFeedItem.class)) {
                return buildHomeFeedCreator;
            } else if (item.getClass().equals(ProgressItem.class)) {
                return progressCreator;
            } else {
                return null;
            }
        }
    };

    /**
     * One listener is shared by all rows. Post holders tag their user header and buttons with
     * themselves, so the tag tells which post was tapped and the view id tells which action. A tap
     * is dropped when the post or the callbacks are missing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();

            if ((tag instanceof FeedsAdapter.FeedViewHolder)) {
                PostInfo postInfo = ((FeedViewHolder) tag).item.postInfo;
                if (postInfo == null) return;
                if (callbacks == null) return;

                if (v.getId() == R.id.commentButton_view) {
                    callbacks.commentButtonClick(postInfo);
                } else if (v.getId() == R.id.likeButton_view) {
                    callbacks.starButtonClick(postInfo);
                } else if (v.getId() == R.id.shareButton_view) {
                    callbacks.shareButtonClick(postInfo);
                } else if (v.getId() == R.id.userInfo_view) {
                    callbacks.avatarClick(postInfo);
                }
            } else if (v.getId() == R.id.buildHomeFeed_button) {
                callbacks.onBuildHomeFeedButtonClick();
            }
        }
    };

    /**
     * Scans items in order and returns the first post whose id matches, or null if none does.
     * Progress and button items are skipped. Cost grows linearly with the item count.
     */
    public PostInfo getItemById(long id) {
        for (int i = 0; i < getCount(); i++) {
            Object item = getItem(i);

            if (item instanceof PostInfoItem) {
                PostInfoItem postInfoItem = (PostInfoItem) item;
                PostInfo postInfo = postInfoItem.postInfo;

                if (postInfo.id == id)
                    return postInfo;
            }
        }

        return null;
    }

    /**
     * Pairs a post with the pager page last shown for it, so a row that is recycled and rebound
     * reopens on the same photo.
     */
    public static class PostInfoItem {
        public PostInfo postInfo;

        /**
         * Index into the post's media list. It starts at 0 and is updated by page selection and by
         * photo taps.
         */
        public int currentPhotoPosition;
    }

    /**
     * Marker item with no data; its presence alone selects the build-home-feed row.
     */
    public static class BuildHomeFeedItem {
    }

    public interface AdapterCallbacks {
        void tagClick(PostInfo postInfo, String tag);

        void shareButtonClick(PostInfo postInfo);

        void commentButtonClick(PostInfo postInfo);

        void starButtonClick(PostInfo postInfo);

        void avatarClick(PostInfo postInfo);

        void addFeedPostView(FeedPostViewsInfo feedPostViewsInfo);

        /**
         * Gets the whole item rather than just the post, so the host can read
         * currentPhotoPosition; height is feedPhotoHeight, for example 0 if it was never set.
         */
        void photoClick(PostInfoItem postInfo, int height);

        /**
         * Called with false while a photo pager is dragged or settling, and with true once it is
         * idle again.
         */
        void enableDisableSwipeRefresh(boolean isEnable);

        void onBuildHomeFeedButtonClick();

        void mentionedUserClick(int id);
    }

    public class FeedViewHolder extends ViewHolderBase {
        private NavigationDots navigationDots;

        PostInfoItem item;
        private View officialPostIndicator_view;

        private UserInfoPartial userInfoPartial;

        /**
         * Avatar URL last loaded into this holder, so refreshAvatar can skip a reload when a
         * recycled row shows the same author again.
         */
        private String avatar_imageView_lastUrl;

        private ViewPager feedViewPager;

        private PostInfoPartial postInfoPartial;

        private View commentButton_view;
        private View likeButton_view;
        private View shareButton_view;

        private TextView likeButton_textView;
        private TextView commentButton_textView;
        private TextView shareButton_textView;

        protected FeedViewHolder() {
            super(R.layout.item_feed, PostInfoItem.class);
            // photoViewPagerAdapter is already assigned here, because field initializers run after
            // super() and before this body. Center-crop fills the pager's fixed height, and taps
            // on a photo go to photoClickListener.
            photoViewPagerAdapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoViewPagerAdapter.setOnPhotoClickListener(photoClickListener);
        }

        private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Saved on the item, not the holder, so the page survives the row being recycled.
                item.currentPhotoPosition = position;

                navigationDots.setSelectedDotIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Keeps pull-to-refresh off during a horizontal swipe so the two gestures do not
                // compete; only SCROLL_STATE_IDLE turns it back on.
                callbacks.enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        };

        private Action1<BaseMediaInfo> photoClickListener = new Action1<BaseMediaInfo>() {
            @Override
            public void run(BaseMediaInfo objects) {
                if (callbacks != null) {
                    // The pager's current page is written back first so the host opens the photo
                    // that was actually tapped.
                    item.currentPhotoPosition = feedViewPager.getCurrentItem();

                    callbacks.photoClick(item, feedPhotoHeight);
                }
            }
        };

        @Override
        protected void initView(View currentView) {
            officialPostIndicator_view = currentView.findViewById(R.id.officialPostIndicator_view);

            feedViewPager = (ViewPager) currentView.findViewById(R.id.feedViewPager);
            feedViewPager.setAdapter(photoViewPagerAdapter);

            feedViewPager.setOnPageChangeListener(pageChangeListener);
            // Keeps up to 9 pages alive on each side of the current page, so for a post with 10 or
            // fewer media items no page is recreated while swiping.
            feedViewPager.setOffscreenPageLimit(9);

            // page view height
            if (feedPhotoHeight > 0) {
                // Only a positive feedPhotoHeight overrides the layout height; 0 or less leaves it
                // alone.
                ViewGroup.LayoutParams layoutParams = feedViewPager.getLayoutParams();

                layoutParams.height = feedPhotoHeight;
                feedViewPager.setLayoutParams(layoutParams);
            }

            // photo position dots
            navigationDots = (NavigationDots) currentView.findViewById(R.id.navigationDots);

            // post info
            postInfoPartial = PostInfoPartial.findById(currentView, R.id.postInfo_view);

            userInfoPartial = postInfoPartial.userInfoPartial;
            userInfoPartial.view.setOnClickListener(clickListener);
            // Tagging the view with this holder lets the shared clickListener find the post. The
            // three buttons below are tagged the same way.
            userInfoPartial.view.setTag(this);

            // bottom buttons
            commentButton_view = currentView.findViewById(R.id.commentButton_view);
            commentButton_view.setOnClickListener(clickListener);
            commentButton_view.setTag(this);

            commentButton_textView = (TextView) currentView.findViewById(R.id.commentButton_textView);

            likeButton_view = currentView.findViewById(R.id.likeButton_view);
            likeButton_view.setOnClickListener(clickListener);
            likeButton_view.setTag(this);

            likeButton_textView = (TextView) currentView.findViewById(R.id.likeButton_textView);

            shareButton_view = currentView.findViewById(R.id.shareButton_view);
            shareButton_view.setOnClickListener(clickListener);
            shareButton_view.setTag(this);

            shareButton_textView = (TextView) currentView.findViewById(R.id.shareButton_textView);
        }

        @Override
        protected void itemChanged(Object item) {
            this.item = (PostInfoItem) item;
            PostInfo postInfo = this.item.postInfo;

            // Reports one view each time this row binds a post, so scrolling back to a post
            // reports it again.
            if (callbacks != null)
                callbacks.addFeedPostView(new FeedPostViewsInfo(postInfo.id, 1));

            // user info
            refreshAvatar();

            userInfoPartial.userName_textView.setText(postInfo.userInfo.userName);
            VerifiedImageSetter.setVerifiedImage(userInfoPartial.userVerified_imageView, postInfo.userInfo);

            userInfoPartial.timeAgo_textView.setText(
                    DateHelpers.createTimeAgoString(context, postInfo.createdAt));

            // user role
            String roleName = Role.getRoleName(context, postInfo.userInfo.role);

            SpecialtyAbbreviationsSetter.setRoleTextView(postInfo.userInfo, userInfoPartial.role_textView,
                    roleName, postInfo.userInfo.specialityCertifications);

            // Mentions become clickable spans, and a tap passes the mentioned user's id to the
            // host.
            postInfoPartial.description_textView.setText(helper.parseClickableText(postInfo.description,
                            new UserMentionsHelper.OnMentionClickListener() {
                                @Override
                                public void onMentionClick(int userId) {
                                    callbacks.mentionedUserClick(userId);
                                }
                            }
                    )
            );

            // Without LinkMovementMethod the TextView does not send taps to its clickable spans,
            // so mentions would not respond.
            postInfoPartial.description_textView.setMovementMethod(LinkMovementMethod.getInstance());

        }

        @Override
        protected void updateView() {
            PostInfo postInfo = item.postInfo;
            PostDetailedInfo detailedInfo = postInfo.detailedInfo;

            userInfoPartial.userLevel_textView.setText(String.valueOf(postInfo.userInfo.level));

            // buttons
            commentButton_textView.setText(String.valueOf(detailedInfo.messageCount));

            likeButton_textView.setText(String.valueOf(detailedInfo.likesCount));
            // Selected state draws the like button as liked when the current user has liked the
            // post.
            likeButton_view.setSelected(detailedInfo.isLikedByMe);

            // tags
            postInfoPartial.setTags(createTagsString(postInfo, postInfo.tags));

            shareButton_textView.setText(String.valueOf(detailedInfo.shareCount));

            // official post indicator
            Integer accountStatus = postInfo.userInfo.accountStatus;

            // For example, null or 0 hides the badge, 1 shows it in orange, and 2 shows it in
            // yellow.
            if (accountStatus != null) {
                if (accountStatus == 1)
                    officialPostIndicator_view.setBackgroundResource(R.color.orange_ef612a);
                else if (accountStatus == 2)
                    officialPostIndicator_view.setBackgroundResource(R.color.yellow_f9e60f);

                officialPostIndicator_view.setVisibility(accountStatus > 0 ? View.VISIBLE : View.GONE);
            } else {
                officialPostIndicator_view.setVisibility(View.GONE);
            }

            // photos and videos
            photoViewPagerAdapter.items.clear();

            for (Media media : postInfo.mediaObjects) {
                if (media.mediaType == 0)
                    photoViewPagerAdapter.items.add(new ServerPhotoInfo(media));
                else if (media.mediaType == 1)
                    photoViewPagerAdapter.items.add(new ServerVideoInfo(media));
            }

            // Must run after the list changes so the pager knows the new page count before
            // setCurrentItem restores the saved page.
            photoViewPagerAdapter.notifyDataSetChanged();

            feedViewPager.setCurrentItem(item.currentPhotoPosition);

            // photo position dots
            int photoCount = postInfo.mediaObjects.size();

            navigationDots.setDotsCount(photoCount);
            navigationDots.setSelectedDotIndex(item.currentPhotoPosition);
            navigationDots.setVisibility(photoCount > 1 ? View.VISIBLE : View.GONE);


            userInfoPartial.linkedPostsLabel_textView.setVisibility(postInfo.detailedInfo.isLinkedToGroup ? View.VISIBLE : View.GONE);

        }

        /**
         * Built from the outer adapter's context, one per holder, and reused for every post this
         * row shows.
         */
        private PhotoViewPagerAdapter photoViewPagerAdapter = new PhotoViewPagerAdapter(context, false);

        private void refreshAvatar() {
            String avatarUrl = item.postInfo.userInfo.avatarUrl;

            // Compares with the last URL by value; only when it differs is the new avatar loaded
            // and the URL remembered.
            if (!StringHelpers.isEquals(avatar_imageView_lastUrl, avatarUrl)) {
                UserAvatarImageSetter.setAvatar(userInfoPartial.avatar_imageView, avatarUrl);

                avatar_imageView_lastUrl = avatarUrl;
            }
        }
    }

    /**
     * Row for the build-home-feed item. It only wires its button to the shared clickListener, and
     * since the item has no data, itemChanged and updateView do nothing.
     */
    private class BuildHomeFeedViewHolder extends ViewHolderBase {
        protected BuildHomeFeedViewHolder() {
            super(R.layout.item_build_home_feed, BuildHomeFeedItem.class);
        }

        @Override
        protected void initView(View currentView) {
            currentView.findViewById(R.id.buildHomeFeed_button).setOnClickListener(clickListener);
        }

        @Override
        protected void itemChanged(Object item) {
        }

        @Override
        protected void updateView() {
        }
    }

    /**
     * An inner class so a tap can reach the adapter's callbacks; taps are ignored while callbacks
     * is null.
     */
    public class TagClickableSpan extends PostClickableSpans.TagClickableSpan {
        public TagClickableSpan(PostInfo postInfo, String tag) {
            super(postInfo, tag);
        }

        @Override
        protected void onTagClick(PostInfo postInfo, String tag) {
            if (callbacks != null)
                callbacks.tagClick(postInfo, tag);
        }
    }

    /**
     * Joins tags with ", " and puts a clickable span over each tag but not over the separators.
     * For example, ["cat","dog"] gives "cat, dog" with spans over 0–3 and 5–8. An empty list gives
     * empty text.
     */
    protected CharSequence createTagsString(PostInfo postInfo, List<String> tags) {
        SpannableStringBuilder tagsStringBuilder = new SpannableStringBuilder();

        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            SpannableString tagSpannableString = new SpannableString(tag);

            tagsStringBuilder.append(tagSpannableString);
            // The bounds are taken right after the append, so they cover exactly the tag just
            // added. EXCLUSIVE_EXCLUSIVE stops the following ", " from extending the span.
            tagsStringBuilder.setSpan(new TagClickableSpan(postInfo, tag),
                    tagsStringBuilder.length() - tagSpannableString.length(),
                    tagsStringBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (i < tags.size() - 1)
                tagsStringBuilder.append(", ");
        }

        return tagsStringBuilder;
    }
}
