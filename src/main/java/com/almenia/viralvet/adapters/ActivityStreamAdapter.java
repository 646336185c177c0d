/*
 * Renders activity-feed rows and loading placeholders in a list, picking a view holder per item
 * class through a selector given to the view holder manager at construction. Each
 * ActivityStreamItem is bound by a holder that tints unread rows, loads the first user's avatar,
 * and shows either a preview image or a level number depending on the stream type. The holder also
 * builds a styled sentence from the involved user names plus an action phrase. Avatar taps go
 * through one shared click listener, which finds the bound item from the view's tag and reports it
 * to the callbacks set with setCallbacks.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.IViewHolderSelector;
import com.telnonia.support.ui.lists.adapters.SimpleAdapterBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderManager;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.viewHolders.ProgressViewHolder;
import com.almenia.viralvet.data.entities.ActivityStreamInfo;
import com.almenia.viralvet.data.entities.user.UserInfo;
import com.almenia.viralvet.utils.AsyncAvatarSetter;
import com.almenia.viralvet.utils.AsyncImageSetter;
import com.almenia.viralvet.utils.DateHelpers;

import java.util.List;

public class ActivityStreamAdapter extends SimpleAdapterBase {

    private final Context context;
    /**
     * Optional; while it is null, avatar clicks are ignored.
     */
    private AdapterCallbacks callbacks;

    public interface AdapterCallbacks {
        void avatarClick(ActivityStreamItem item);
    }

    public void setCallbacks(AdapterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public ActivityStreamAdapter(Context context) {
        this.context = context;
        // The manager matches each list item to a holder creator through ViewHolderSelector, which
        // handles only ActivityStreamItem and ProgressItem.
        setViewHolderManager(ViewHolderManager.create(context, new ViewHolderSelector()));
    }

    public static class ActivityStreamItem {
        public final ActivityStreamInfo activityStreamInfo;

        public ActivityStreamItem(ActivityStreamInfo activityStreamInfo) {
            this.activityStreamInfo = activityStreamInfo;
        }
    }

    /**
     * One listener is shared by every holder. It finds the tapped row from the holder that
     * initView stores as the avatar's tag, so it sees the item bound at tap time, not the one
     * present when the listener was attached.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callbacks == null) {
                return;
            }

            Object tag = view.getTag();
            if (tag instanceof ActivityStreamViewHolder) {
                ActivityStreamItem item = ((ActivityStreamViewHolder) tag).item;

                // Only the avatar view is registered with this listener, so there is a single case
                // and other ids do nothing.
                switch (view.getId()) {
                    case R.id.avatar_imageView:
                        callbacks.avatarClick(item);
                        break;
                }
            }
        }
    };

    /**
     * Binds one ActivityStreamItem to item_activity_stream; views are looked up once in initView
     * and refilled in itemChanged for each item bound.
     */
    public class ActivityStreamViewHolder extends ViewHolderBase {

        private AsyncAvatarSetter avatarSetter;
        private AsyncImageSetter previewSetter;
        private ActivityStreamItem item;
        private View activityStream_view;
        private ImageView avatar_imageView;
        private ImageView preview_imageView;
        private TextView userNameActivity_textView;
        private TextView timeAgo_textView;
        private TextView userLevel_textView;

        protected ActivityStreamViewHolder() {
            super(R.layout.item_activity_stream, ActivityStreamItem.class);
        }

        @Override
        protected void initView(View view) {
            activityStream_view = view.findViewById(R.id.activityStream_view);
            avatar_imageView = (ImageView) view.findViewById(R.id.avatar_imageView);
            // The holder itself is the tag, so clickListener can read its current item.
            avatar_imageView.setTag(this);
            avatar_imageView.setOnClickListener(clickListener);
            avatarSetter = new AsyncAvatarSetter(avatar_imageView);
            userNameActivity_textView = (TextView) view.findViewById(R.id.userNameActivity_textView);
            timeAgo_textView = (TextView) view.findViewById(R.id.timeAgo_textView);
            userLevel_textView = (TextView) view.findViewById(R.id.userLevel_textView);
            preview_imageView = (ImageView) view.findViewById(R.id.preview_imageView);
            previewSetter = new AsyncImageSetter(preview_imageView);
        }

        @Override
        protected void itemChanged(Object itemObj) {
            this.item = (ActivityStreamItem) itemObj;
            ActivityStreamInfo activityStreamInfo = item.activityStreamInfo;
            // Unread entries get the green tint and read ones transparent; both colors are set
            // explicitly so a tint from an earlier binding does not persist.
            int transparentColor = ContextCompat.getColor(context, android.R.color.transparent);
            int backgroundColor = ContextCompat.getColor(context, R.color.green_f3fbee);
            activityStream_view.setBackgroundColor(activityStreamInfo.isRead ? transparentColor : backgroundColor);
            // userInfoList must hold at least one entry, since get(0) throws on an empty list,
            // here and when the sentence is built below.
            avatarSetter.setUrl(item.activityStreamInfo.userInfoList.get(0).avatarUrl);
            // streamType must be non-null: both the equals calls and the switch below dereference
            // it.
            Integer streamType = activityStreamInfo.streamType;
            boolean startedFollowing = streamType.equals(3);
            boolean leveledUp = streamType.equals(7);
            boolean earnedNewBadge = streamType.equals(6);
            // Every branch sets both preview and level visibility so nothing from a previous
            // binding carries over. Type 3 shows neither, 7 shows only the level number (filled in
            // the switch), 6 shows the badge image, and every other type shows the post preview,
            // which needs activityStreamDetails to be present.
            if (startedFollowing) {
                preview_imageView.setVisibility(View.GONE);
                userLevel_textView.setVisibility(View.GONE);
            } else if (leveledUp) {
                preview_imageView.setVisibility(View.GONE);
                userLevel_textView.setVisibility(View.VISIBLE);
            } else if (earnedNewBadge) {
                preview_imageView.setVisibility(View.VISIBLE);
                userLevel_textView.setVisibility(View.GONE);
                previewSetter.setUrl(activityStreamInfo.badge.imageUrl);
            } else {
                preview_imageView.setVisibility(View.VISIBLE);
                userLevel_textView.setVisibility(View.GONE);
                previewSetter.setUrl(activityStreamInfo.activityStreamDetails.previewUrl);
            }
            UserInfo firstUserInfo = activityStreamInfo.userInfoList.get(0);
            List<UserInfo> userInfoList = activityStreamInfo.userInfoList;
            // Builds names followed by an action, with each name bolded by setSpannableUserName.
            // One user gives "A "; two give "A and B "; four give "A, B, and 2 other users ",
            // where 2 is the list size minus the two names shown.
            SpannableStringBuilder convertedDesc = new SpannableStringBuilder();
            convertedDesc.append(setSpannableUserName(firstUserInfo));
            int userInfoListSize = userInfoList.size();
            if (userInfoListSize > 1) {
                Spannable secondName = setSpannableUserName(activityStreamInfo.userInfoList.get(1));
                if (userInfoListSize > 2) {
                    convertedDesc.append(", ").append(secondName);
                    convertedDesc.append(", and ").append(String.valueOf(userInfoListSize - 2)).append(" other users");
                } else {
                    convertedDesc.append(" and ").append(secondName);
                }
            }
            // Separates the names from the action phrase; for a type with no case, the text ends
            // with just the names and this space.
            convertedDesc.append(" ");
            // Types 0–5 and 11–12 append a phrase after the names, while 6–10 replace the whole
            // builder with a formatted HTML string that leaves out the user names.
            switch (streamType) {
                case 0:
                    convertedDesc.append(context.getString(R.string.ActivityStream_starred_your_post));
                    break;
                case 1:
                    convertedDesc.append(context.getString(R.string.ActivityStream_commented_on_your_post));
                    break;
                case 2:
                    convertedDesc.append(context.getString(R.string.ActivityStream_replied_to_your_comment));
                    break;
                case 3:
                    convertedDesc.append(context.getString(R.string.ActivityStream_started_following_you));
                    break;
                case 4:
                    // The "their post" wording is used only when a single user acted and that
                    // user's id equals the post author's id. Otherwise the author name goes into
                    // an HTML template, so tags in that resource become spans.
                    if (userInfoListSize == 1 && firstUserInfo.id.equals(activityStreamInfo.activityStreamDetails.postAuthor.id)) {
                        convertedDesc.append(context.getString(R.string.ActivityStream_also_commented_on_their_post));
                    } else {
                        String authorName = activityStreamInfo.activityStreamDetails.postAuthor.userName;
                        convertedDesc.append(Html.fromHtml(context.getString(R.string.ActivityStream_has_also_commented_on_post, authorName)));
                    }
                    break;
                case 5:
                    convertedDesc.append(context.getString(R.string.ActivityStream_reacted_to_your_comment));
                    break;
                case 8:
                    String authorName1 = activityStreamInfo.activityStreamDetails.postAuthor.userName;
                    // Replaces rather than appends, so the names built above are discarded.
                    convertedDesc = new SpannableStringBuilder(Html.fromHtml(context.getString(R.string.ActivityStream_You_commented_on_post, authorName1)));
                    break;
                case 9:
                    String authorName2 = activityStreamInfo.activityStreamDetails.postAuthor.userName;
                    convertedDesc = new SpannableStringBuilder(Html.fromHtml(context.getString(R.string.ActivityStream_You_starred_post, authorName2)));
                    break;
                case 10:
                    String authorName3 = activityStreamInfo.activityStreamDetails.postAuthor.userName;
                    convertedDesc = new SpannableStringBuilder(Html.fromHtml(context.getString(R.string.ActivityStream_You_shared_post, authorName3)));
                    break;
                case 6:
                    String badgeName = activityStreamInfo.badge.title;
                    convertedDesc = new SpannableStringBuilder(Html.fromHtml(context.getString(R.string.Congrats_You_earned_the_badgeName_badge_Woo_hoo, badgeName)));
                    break;
                case 7:
                    Integer level = activityStreamInfo.level;
                    // The level both fills the sentence template and appears in
                    // userLevel_textView, which the visibility branch above showed for this type.
                    convertedDesc = new SpannableStringBuilder(Html.fromHtml(context.getString(R.string.Whoa_You_just_leveled_up_You_re_now_a_level, level)));
                    userLevel_textView.setText(String.valueOf(level));
                    break;
                case 11:
                    convertedDesc.append(context.getString(R.string.ActivityStream_mentioned_you_in_a_post));
                    break;
                case 12:
                    convertedDesc.append(context.getString(R.string.ActivityStream_mentioned_you_in_a_comment));
                    break;
            }
            userNameActivity_textView.setText(convertedDesc);
            timeAgo_textView.setText(DateHelpers.createTimeAgoString(context, activityStreamInfo.eventDate));
        }

        /**
         * Returns the user name bolded across its full length; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
         * appended after it, such as ", and" or the action phrase, from turning bold. Verified
         * users also get the inline icon marker after a space.
         */
        private Spannable setSpannableUserName(UserInfo userInfo) {
            SpannableStringBuilder convertedDesc = new SpannableStringBuilder();
            Spannable secondName = new SpannableString(userInfo.userName);
            secondName.setSpan(new StyleSpan(Typeface.BOLD), 0, secondName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            convertedDesc.append(secondName);
            if (userInfo.isVerified) {
                // inline marker for the verified user icon
                convertedDesc.append(" ").append("[img src=user_verified_icon/]");
            }
            return convertedDesc;
        }

        @Override
        protected void updateView() {
        }
    }

    /**
     * Maps ActivityStreamItem to a new ActivityStreamViewHolder, ProgressItem to the progress
     * creator, and any other item to null.
     */
    private class ViewHolderSelector implements IViewHolderSelector {

        private IViewHolderCreator activityStreamItemCreator;
        private IViewHolderCreator progressItemCreator;

        private ViewHolderSelector() {
            // Built once per selector; each call makes a fresh holder.
            activityStreamItemCreator = new IViewHolderCreator() {
                @Override
                public ViewHolderBase createViewHolder(Object item) {
                    return new ActivityStreamViewHolder();
                }
            };
            progressItemCreator = ProgressViewHolder.creator();
        }

        @Override
        public IViewHolderCreator getCreator(Object item) {
            if (item instanceof ActivityStreamItem) {
                return activityStreamItemCreator;
            }
            if (item instanceof ProgressItem) {
                return progressItemCreator;
            }
            return null;
        }
    }
}
