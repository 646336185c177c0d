/*
 * Binds a mixed list of post pieces (a media pager, the post header, an action-button row, a strip
 * of linked-post thumbnails, live comments, removed comments and a progress row) to RecyclerView
 * rows. The creator from getViewHolderCreator maps each item's runtime class to an int type, and
 * each type to a holder class. Each holder tags its clickable views with itself and attaches the
 * one shared clickListener, which dispatches by tag class and view id to the AdapterCallbacks the
 * host supplies. Holders read adapter state directly: myUserId, callbacks, fragmentManager,
 * postMediaHeight, userMentionsHelper and the items list. So fragmentManager and postMediaHeight
 * must be set before the media row is first created, and userMentionsHelper before any comment or
 * post header binds.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnonia.support.actions.Action1;
import com.telnonia.support.helpers.StringHelpers;
import com.telnonia.support.ui.adapters.recyclerview.IViewHolderCreator;
import com.telnonia.support.ui.adapters.recyclerview.SimpleAdapter;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderBase;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderCreator;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.PhotoListViewAdapter;
import com.almenia.viralvet.adapters.helpers.ImageButtonPartial;
import com.almenia.viralvet.adapters.helpers.PostClickableSpans;
import com.almenia.viralvet.adapters.helpers.PostInfoPartial;
import com.almenia.viralvet.adapters.helpers.UserInfoPartial;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.pagers.PostMediaPagerAdapter;
import com.almenia.viralvet.adapters.viewHolders.recycler.LinearProgressViewHolder;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PostCommentInfo;
import com.almenia.viralvet.data.entities.PostDetailedInfo;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.entities.Role;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.data.entities.ServerVideoInfo;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.utils.DateHelpers;
import com.almenia.viralvet.utils.FontManager;
import com.almenia.viralvet.utils.NavigationDots;
import com.almenia.viralvet.utils.SpecialtyAbbreviationsSetter;
import com.almenia.viralvet.utils.UserAvatarImageSetter;
import com.almenia.viralvet.utils.UserMentionsHelper;
import com.almenia.viralvet.utils.VerifiedImageSetter;
import com.almenia.viralvet.views.SpaceTextView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.Serializable;
import java.util.List;

/// Класс для отображения постов и комментариев
public class PostViewAdapter extends SimpleAdapter<ViewHolderBase<Object>, Object> {
    /**
     * These ids are only keys passed between getDataType and createViewHolder, so both methods
     * must stay in step; an id with no case in createViewHolder throws.
     */
    private static final int ITEM_LINK_DATA_TYPE = 0;
    private static final int ITEM_REMOVED_COMMENT_DATA_TYPE = 1;
    private static final int ITEM_COMMENT_DATA_TYPE = 2;
    private static final int ITEM_POST_DATA_TYPE = 3;
    private static final int ITEM_BUTTONS_DATA_TYPE = 4;
    private static final int ITEM_MEDIA_DATA_TYPE = 5;
    private static final int ITEM_PROGRESS_DATA_TYPE = 777;

    private final Context context;
    /**
     * Read once, in the constructor. Comment rows compare author ids against it to choose the
     * background, which buttons show and whether reactions can be expanded, so a different
     * signed-in user needs a new adapter.
     */
    private final int myUserId;
    /**
     * Only read when a PostMediaViewHolder is created, which passes it to its own
     * PostMediaPagerAdapter; changing it later does not reach media holders that already exist.
     */
    private FragmentManager fragmentManager;
    /**
     * May stay null; most click paths check for null first and then drop the event.
     */
    private AdapterCallbacks callbacks;
    /**
     * Zero or less keeps the pager height from the layout. It is only read in
     * PostMediaViewHolder.initView, so it must be set before the media row is first created.
     */
    private int postMediaHeight;

    /**
     * Called without a null check when comment text and post descriptions bind, so it must be
     * assigned before those rows are shown.
     */
    protected UserMentionsHelper userMentionsHelper;

    public PostViewAdapter(Context context) {
        super(context);

        this.context = context;

        // The id comes from the auth manager's cached general user info, so a user must already be
        // signed in when the adapter is built.
        myUserId = AuthManager_.getInstance_(context).getGeneralUserInfo().id;
    }

    @Override
    public IViewHolderCreator<ViewHolderBase<Object>, Object> getViewHolderCreator() {
        return new ViewHolderCreator<ViewHolderBase<Object>, Object>() {
            @Override
            public int getDataType(Object item) {
                if (item instanceof LinkItem)
                    return ITEM_LINK_DATA_TYPE;

                if (item instanceof RemovedPostCommentItem)
                    return ITEM_REMOVED_COMMENT_DATA_TYPE;

                if (item instanceof PostCommentItem)
                    return ITEM_COMMENT_DATA_TYPE;

                if (item instanceof PostInfoItem)
                    return ITEM_POST_DATA_TYPE;

                if (item instanceof ButtonsItem)
                    return ITEM_BUTTONS_DATA_TYPE;

                if (item instanceof ProgressItem)
                    return ITEM_PROGRESS_DATA_TYPE;

                if (item instanceof PostMediaItem)
                    return ITEM_MEDIA_DATA_TYPE;

                return super.getDataType(item);
            }

            @Override
            public ViewHolderBase createViewHolder(ViewGroup parent, int typeId) {
                switch (typeId) {
                    case ITEM_LINK_DATA_TYPE:
                        return new LinkedPostsViewHolder(parent);
                    case ITEM_REMOVED_COMMENT_DATA_TYPE:
                        return new RemovedPostCommentViewHolder(parent);
                    case ITEM_COMMENT_DATA_TYPE:
                        return new PostCommentViewHolder(parent);
                    case ITEM_POST_DATA_TYPE:
                        return new PostInfoViewHolder(parent);
                    case ITEM_BUTTONS_DATA_TYPE:
                        return new ButtonsViewHolder(parent);
                    case ITEM_MEDIA_DATA_TYPE:
                        return new PostMediaViewHolder(parent);
                    case ITEM_PROGRESS_DATA_TYPE:
                        // The progress row reuses the shared LinearProgressViewHolder, which takes
                        // the inflater directly instead of going through this adapter.
                        return new LinearProgressViewHolder(layoutInflater, parent);

                }

                throw new RuntimeException("Unsupported typeId");
            }
        };
    }

    public void setPostMediaHeight(int postMediaHeight) {
        this.postMediaHeight = postMediaHeight;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setCallbacks(AdapterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Pairs a comment with the post it belongs to; Serializable so item lists holding comments can
     * be saved, for example across a configuration change.
     */
    public static class PostCommentItemBase implements Serializable {
        public final PostCommentInfo postCommentInfo;
        public final PostInfo postInfo;

        public PostCommentItemBase(PostInfo postInfo, PostCommentInfo postCommentInfo) {
            this.postInfo = postInfo;
            this.postCommentInfo = postCommentInfo;
        }
    }

    /**
     * Adds per-row UI state that lives in the item, so it survives view recycling.
     * isLikeButtonBusy disables the vote button while it is set, and isReactionsExpanded shows the
     * reaction list.
     */
    public static class PostCommentItem extends PostCommentItemBase implements Serializable {
        public String newText;
        public boolean isDeleteButtonBusy;
        public boolean isLikeButtonBusy;
        public boolean isSpamButtonBusy;
        public boolean isReactionsExpanded;

        public PostCommentItem(PostInfo postInfo, PostCommentInfo postCommentInfo) {
            super(postInfo, postCommentInfo);
        }
    }

    /**
     * Rendered only as a deletion message. findCommentItemById, findCommentPosition,
     * isCommentHasChildren and the reply-likes sum all test for PostCommentItem, so they never see
     * these items.
     */
    public static class RemovedPostCommentItem extends PostCommentItemBase {
        public RemovedPostCommentItem(PostInfo postInfo, PostCommentInfo postCommentInfo) {
            super(postInfo, postCommentInfo);
        }
    }

    /**
     * postInfos may be null, which leaves the strip empty, and entries may be null, which gives
     * thumbnails with no image URL.
     */
    public static class LinkItem {
        public List<PostInfo> postInfos;

        public LinkItem(List<PostInfo> postInfos) {
            this.postInfos = postInfos;
        }
    }

    /**
     * currentMediaPosition keeps the selected page across rebinds: onPageSelected writes it, and
     * updateData restores the pager and the dots from it.
     */
    public static class PostMediaItem {
        public int currentMediaPosition;
        public PostInfo postInfo;
    }

    public static class PostInfoItem {
        public PostInfo postInfo;
    }

    /**
     * isMyPost chooses which of the edit and flag buttons is shown. postInfo.detailedInfo must be
     * non-null when this row binds.
     */
    public static class ButtonsItem {
        public PostInfo postInfo;
        public boolean isFlagButtonBusy;
        public boolean isMyPost;
    }

    /**
     * Linear scan of items that returns the first live comment with this id, or null when there is
     * none.
     */
    public PostCommentItem findCommentItemById(long commentId) {
        for (Object object : items) {
            if (object instanceof PostCommentItem) {
                PostCommentItem item = (PostCommentItem) object;
                if (item.postCommentInfo.id == commentId)
                    return item;
            }
        }

        return null;
    }

    /**
     * Returns the index in items of the first live comment with this id, or -1 when there is none.
     * A removed comment with the same id is not found.
     */
    public int findCommentPosition(long commentId) {
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);

            if (object instanceof PostCommentItem) {
                PostCommentItem item = (PostCommentItem) object;
                if (commentId == item.postCommentInfo.id)
                    return i;
            }
        }

        return -1;
    }

    /**
     * True as soon as any live comment names commentId as its parent. Removed replies do not
     * count, so a comment whose only replies were removed gives false.
     */
    public boolean isCommentHasChildren(long commentId) {
        for (Object object : items) {
            if (object instanceof PostCommentItem) {
                PostCommentItem item = (PostCommentItem) object;
                // parentCommentId is boxed and null for top-level comments, so it is null-checked
                // before equals.
                if (item.postCommentInfo.parentCommentId != null &&
                        item.postCommentInfo.parentCommentId.equals(commentId))
                    return true;
            }
        }

        return false;
    }

    /**
     * Нажатие на пост в списке связанных постов
     */
    private AdapterView.OnItemClickListener hListViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only a LinkedPostsViewHolder sets itself as the HListView's tag, in its initView,
            // which is how this shared listener knows a click came from a linked-posts strip.
            Object itemTag = parent.getTag();
            if (itemTag instanceof LinkedPostsViewHolder) {
                Object object = parent.getItemAtPosition(position);
                // Each thumbnail's tag is its PostInfo, set in updatePhotoListAdapter, so a null
                // entry in postInfos reaches linkedPostClick as null.
                if (object instanceof PhotoListViewAdapter.PhotoItem) {
                    PhotoListViewAdapter.PhotoItem photoItem = (PhotoListViewAdapter.PhotoItem) object;
                    if (callbacks != null)
                        callbacks.linkedPostClick((PostInfo) photoItem.tag);
                }
            }
        }
    };

    /**
     * Клики по кнопкам поста и комментариев
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If no callbacks are set, every click on post and comment controls is dropped.
            if (callbacks == null)
                return;

            // The tag is the holder that owns the view. Its class chooses which set of ids is
            // checked, because the button row and the comment row use different ids for similar
            // buttons.
            Object tag = view.getTag();

            if (tag instanceof ButtonsViewHolder) {
                if (view.getId() == R.id.commentButton_view)
                    callbacks.beginWriteCommentClick();
                else if (view.getId() == R.id.likeButton_view)
                    callbacks.starClick();
                else if (view.getId() == R.id.editButton_view)
                    callbacks.editClick();
                else if (view.getId() == R.id.shareButton_view)
                    callbacks.shareClick();
                else if (view.getId() == R.id.flagButton_view)
                    callbacks.markPostAsSpamClick();
            } else if (tag instanceof PostCommentViewHolder) {
                // The holder's item is null until its first updateData, so a click before binding
                // is ignored.
                final PostCommentItem postCommentItem = ((PostCommentViewHolder) tag).item;
                if (postCommentItem == null)
                    return;

                if (view.getId() == R.id.voteButton_textView) {
                    callbacks.likeCommentClick(postCommentItem);
                } else if (view.getId() == R.id.flagButton_textView) {
                    callbacks.spamCommentClick(postCommentItem);
                } else if (view.getId() == R.id.userAvatar_imageView) {
                    callbacks.commentAvatarClick(postCommentItem);
                } else if (view.getId() == R.id.deleteButton_textView) {
                    callbacks.deleteComment(postCommentItem);
                } else if (view.getId() == R.id.editButton_textView) {
                    callbacks.editCommentClick(postCommentItem);
                } else if (view.getId() == R.id.commentReply_imageButton) {
                    callbacks.replyToCommentClick(postCommentItem);
                } else if (view.getId() == R.id.userName_textView) {
                    callbacks.commentAvatarClick(postCommentItem);
                } else if (view.getId() == R.id.reactionExpand_textView) {
                    callbacks.expandReactionsClick(postCommentItem);
                } else if (view.getId() == R.id.textView) {
                    // Reaction labels are SpaceTextView wrappers, and only the inner TextView (id
                    // textView) gets the listener. The wrapper's id picks the reaction:
                    // thanks-for-advice 1, hilarious 2, diagnosis 3, great idea 4, saved life 5.
                    // Any other parent sends 0. These are the same numbers updateCommentReaction
                    // turns back into labels.
                    ViewParent textViewParent = view.getParent();
                    if (textViewParent instanceof View) {
                        View textViewParentView = (View) textViewParent;

                        int reaction = 0;
                        if (textViewParentView.getId() == R.id.react_thanksForAdvice_textView) {
                            reaction = 1;
                        } else if (textViewParentView.getId() == R.id.react_yourCommentHilarious_textView) {
                            reaction = 2;
                        } else if (textViewParentView.getId() == R.id.react_gotDiagnosisRight_textView) {
                            reaction = 3;
                        } else if (textViewParentView.getId() == R.id.react_greatIdea_textView) {
                            reaction = 4;
                        } else if (textViewParentView.getId() == R.id.react_savedLife_textView) {
                            reaction = 5;
                        }

                        callbacks.commentReactionClick(postCommentItem, reaction);
                    }

                }
            } else if (tag instanceof PostInfoViewHolder) {
                // In the post header only the user-info block is wired here, and it reports
                // myAvatarClick.
                if (view.getId() == R.id.userInfo_view)
                    callbacks.myAvatarClick();
            }
        }
    };

    private UserMentionsHelper.OnMentionClickListener mentionClickListener = new UserMentionsHelper.OnMentionClickListener() {
        // Given to userMentionsHelper for both comment text and post descriptions, and forwards
        // the mentioned user's id to the host.
        @Override
        public void onMentionClick(int mentionUserId) {
            callbacks.mentionedUserClick(mentionUserId);
        }
    };

    /**
     * Shows one fixed message for a comment that is no longer visible, chosen from deletedBy.
     */
    public class RemovedPostCommentViewHolder extends ViewHolderBase<RemovedPostCommentItem> {
        private TextView deletedComment_textView;

        protected RemovedPostCommentViewHolder(ViewGroup viewGroup) {
            super(PostViewAdapter.this.layoutInflater, viewGroup, R.layout.item_post_comment_removed);
        }

        @Override
        protected void initView(View itemView) {
            deletedComment_textView = (TextView) itemView.findViewById(R.id.deletedComment_textView);
        }

        @Override
        protected void updateData(RemovedPostCommentItem item, boolean partial) {
            PostCommentInfo postCommentInfo = item.postCommentInfo;

            // When deletedBy is null the text view is not set, so the row keeps whatever text it
            // last showed.
            Integer deletedBy = postCommentInfo.deletedBy;
            if (deletedBy != null) {
                int textId;

                // deletedBy 0 picks the deleted-by-user text, 1 the removed-by-moderators text, 2
                // the under-review text, and any other value a generic removed text.
                if (deletedBy == 1)
                    textId = R.string.This_comment_has_been_removed_by_moderators;
                else if (deletedBy == 0)
                    textId = R.string.This_comment_has_been_deleted_by_the_user;
                else if (deletedBy == 2)
                    textId = R.string.Comment_flagged_and_currently_under_review;
                else
                    textId = R.string.This_comment_has_been_removedD3;

                deletedComment_textView.setText(context.getString(textId));
            }
        }
    }

    /**
     * Shows a horizontal strip of square thumbnails, one per linked post. A tap reports that post
     * through linkedPostClick.
     */
    public class LinkedPostsViewHolder extends ViewHolderBase<LinkItem> {
        private HListView listView;
        private PhotoListViewAdapter photoListViewAdapter;

        protected LinkedPostsViewHolder(ViewGroup viewGroup) {
            super(PostViewAdapter.this.layoutInflater, viewGroup, R.layout.item_post_linked_posts);

            Resources resources = context.getResources();

            // Each holder owns its own photo adapter, so strips in different rows never share
            // thumbnail lists.
            photoListViewAdapter = new PhotoListViewAdapter(context);

            // The same dimension is used for width and height, so every thumbnail is square.
            int photoSize = resources.getDimensionPixelSize(R.dimen.linkedPosts_item_size);
            photoListViewAdapter.setPhotoSize(photoSize, photoSize);
            photoListViewAdapter.setImageItemLayout(R.layout.item_linked_post, R.id.imageView);
        }

        @Override
        protected void initView(View itemView) {
            Resources resources = itemView.getResources();

            listView = (HListView) itemView.findViewById(R.id.link_photos_hListView);
            // This tag is what hListViewOnItemClickListener checks before it handles a tap.
            listView.setTag(this);

            listView.setOnItemClickListener(hListViewOnItemClickListener);
            listView.setAdapter(photoListViewAdapter);
            // The divider drawable is cleared and only a width is set afterwards, leaving a plain
            // gap of linkedPosts_item_dividerSize pixels between thumbnails.
            listView.setDivider(null);

            int dividerWidth = resources.getDimensionPixelSize(R.dimen.linkedPosts_item_dividerSize);
            listView.setDividerWidth(dividerWidth);
        }

        @Override
        protected void updateData(LinkItem item, boolean partial) {
            updatePhotoListAdapter(item);
        }

        /**
         * Each linked post becomes one thumbnail, using the preview of its first media object. A
         * null post, or a post with no media, still gets a thumbnail with a null URL so positions
         * stay aligned with postInfos. When postInfos is null, the list is left empty.
         */
        private void updatePhotoListAdapter(LinkItem linkItem) {
            // Clearing first means a recycled holder never shows thumbnails from the item it held
            // before.
            photoListViewAdapter.items.clear();

            if (linkItem.postInfos != null) {
                for (PostInfo postInfo : linkItem.postInfos) {
                    String photoUrl = null;

                    if (postInfo != null && !postInfo.mediaObjects.isEmpty()) {
                        photoUrl = postInfo.mediaObjects.get(0).getPreviewOrDefaultUrl();
                    }

                    PhotoListViewAdapter.PhotoItem photoItem = PhotoListViewAdapter.PhotoItem.create(photoUrl);
                    photoItem.tag = postInfo;
                    photoListViewAdapter.items.add(photoItem);
                }
            }

            photoListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one live comment: author info, text with clickable mentions, vote, flag, edit and
     * delete controls, the reply marker, and the reaction views.
     */
    public class PostCommentViewHolder extends ViewHolderBase<PostCommentItem> {
        /**
         * Package-visible so clickListener can read the comment this holder last bound.
         */
        PostCommentItem item;

        private TextView votesCount_textView;
        private TextView timeAgo_textView;
        private TextView userName_textView;
        private TextView userRole_textView;
        private TextView messageText_textView;
        private TextView voteButton_textView;
        private TextView editButton_textView;
        private TextView flagButton_textView;
        private ImageView userAvatar_imageView;
        private ImageView verifiedUser_imageView;
        private TextView userLevel_textView;
        private TextView inReplyTo_textView;
        private TextView deleteButton_textView;
        private ImageButton commentReply_imageButton;
        private View inReplyTo_view;
        private TextView reactionExpand_textView;
        private View reactionsList_view;
        private TextView reactionDone_textView;
        private SpaceTextView react_thanksForAdvice_textView;
        private SpaceTextView react_yourCommentHilarious_textView;
        private SpaceTextView react_gotDiagnosisRight_textView;
        private SpaceTextView react_greatIdea_textView;
        private SpaceTextView react_savedLife_textView;
        private Space leftOffset_space;

        /**
         * Resolved once per holder and used to swap between the light and bold Roboto fonts on the
         * vote, flag and edit buttons.
         */
        private FontManager fontManager = FontManager.get(context);

        /**
         * Holds the avatar URL last loaded into this holder, so a rebind with the same URL skips
         * reloading the image.
         */
        private String last_userAvatarUrl;
        private View view;

        protected PostCommentViewHolder(ViewGroup viewGroup) {
            super(PostViewAdapter.this.layoutInflater, viewGroup, R.layout.item_post_comment);
        }

        @Override
        protected void initView(View itemView) {
            // Must be assigned before setupReactionClickableViews runs, because that method finds
            // the reaction views through this field.
            view = itemView;

            inReplyTo_view = itemView.findViewById(R.id.inReplyTo_view);
            leftOffset_space = (Space) itemView.findViewById(R.id.leftOffset_space);
            commentReply_imageButton = (ImageButton) itemView.findViewById(R.id.commentReply_imageButton);
            // Each clickable view gets the holder as its tag plus the shared listener;
            // clickListener depends on both.
            commentReply_imageButton.setTag(this);
            commentReply_imageButton.setOnClickListener(clickListener);

            verifiedUser_imageView = (ImageView) itemView.findViewById(R.id.verifiedUser_imageView);

            userAvatar_imageView = (ImageView) itemView.findViewById(R.id.userAvatar_imageView);
            userAvatar_imageView.setTag(this);
            userAvatar_imageView.setOnClickListener(clickListener);
            // last_userAvatarUrl starts as null, so when a comment's avatar URL is also null,
            // refreshUserAvatar does not call setAvatar again and this initial null-URL call
            // stands.
            UserAvatarImageSetter.setAvatar(userAvatar_imageView, null);

            userName_textView = (TextView) itemView.findViewById(R.id.userName_textView);
            userName_textView.setTag(this);
            userName_textView.setOnClickListener(clickListener);
            userLevel_textView = (TextView) itemView.findViewById(R.id.userLevel_textView);
            userRole_textView = (TextView) itemView.findViewById(R.id.userRole_textView);

            messageText_textView = (TextView) itemView.findViewById(R.id.messageText_textView);
            timeAgo_textView = (TextView) itemView.findViewById(R.id.timeAgo_textView);
            inReplyTo_textView = (TextView) itemView.findViewById(R.id.inReplyTo_textView);
            reactionDone_textView = (TextView) itemView.findViewById(R.id.reactionDone_textView);

            reactionExpand_textView = (TextView) itemView.findViewById(R.id.reactionExpand_textView);
            reactionExpand_textView.setTag(this);
            reactionExpand_textView.setOnClickListener(clickListener);

            setupReactionClickableViews();

            reactionsList_view = itemView.findViewById(R.id.reactionsList_view);

            votesCount_textView = (TextView) itemView.findViewById(R.id.votesCount_textView);

            voteButton_textView = (TextView) itemView.findViewById(R.id.voteButton_textView);
            voteButton_textView.setTag(this);
            voteButton_textView.setOnClickListener(clickListener);

            flagButton_textView = (TextView) itemView.findViewById(R.id.flagButton_textView);
            flagButton_textView.setTag(this);
            flagButton_textView.setOnClickListener(clickListener);

            editButton_textView = (TextView) itemView.findViewById(R.id.editButton_textView);
            editButton_textView.setTag(this);
            editButton_textView.setOnClickListener(clickListener);

            deleteButton_textView = (TextView) itemView.findViewById(R.id.deleteButton_textView);
            deleteButton_textView.setTag(this);
            deleteButton_textView.setOnClickListener(clickListener);
        }

        /**
         * The click goes on each SpaceTextView's inner TextView, not on the wrapper. That is why
         * clickListener checks for R.id.textView and reads the reaction from the parent's id.
         */
        private void setupReactionClickableViews() {
            react_thanksForAdvice_textView = (SpaceTextView) view.findViewById(R.id.react_thanksForAdvice_textView);

            TextView react_thanksForAdvice_textView1 = react_thanksForAdvice_textView.getTextView();
            react_thanksForAdvice_textView1.setTag(this);
            react_thanksForAdvice_textView1.setOnClickListener(clickListener);

            react_yourCommentHilarious_textView = (SpaceTextView) view.findViewById(R.id.react_yourCommentHilarious_textView);

            TextView react_yourCommentHilarious_textView1 = react_yourCommentHilarious_textView.getTextView();
            react_yourCommentHilarious_textView1.setTag(this);
            react_yourCommentHilarious_textView1.setOnClickListener(clickListener);

            react_gotDiagnosisRight_textView = (SpaceTextView) view.findViewById(R.id.react_gotDiagnosisRight_textView);

            TextView react_gotDiagnosisRight_textView1 = react_gotDiagnosisRight_textView.getTextView();
            react_gotDiagnosisRight_textView1.setTag(this);
            react_gotDiagnosisRight_textView1.setOnClickListener(clickListener);

            react_greatIdea_textView = (SpaceTextView) view.findViewById(R.id.react_greatIdea_textView);

            TextView react_greatIdea_textView1 = react_greatIdea_textView.getTextView();
            react_greatIdea_textView1.setTag(this);
            react_greatIdea_textView1.setOnClickListener(clickListener);

            react_savedLife_textView = (SpaceTextView) view.findViewById(R.id.react_savedLife_textView);

            TextView react_savedLife_textView1 = react_savedLife_textView.getTextView();
            react_savedLife_textView1.setTag(this);
            react_savedLife_textView1.setOnClickListener(clickListener);
        }

        @Override
        protected void updateData(PostCommentItem item, boolean partial) {
            this.item = item;

            // userInfo.id is boxed and compared with equals against the autoboxed myUserId.
            boolean isMyComment = item.postCommentInfo.userInfo.id.equals(myUserId);

            // The post author's own comments get the green background first, even when that author
            // is the current user. Only other comments by the current user get blue, and everyone
            // else's get white.
            if (item.postCommentInfo.userInfo.id.equals(item.postInfo.userInfo.id)) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.green_f0faec));
            } else if (isMyComment) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_e8f9fa));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.white_ffffff));
            }

            PostCommentInfo commentInfo = item.postCommentInfo;

            refreshUserAvatar(commentInfo);

            userName_textView.setText(commentInfo.userInfo.userName);

            String userRoleName = Role.getRoleName(context, commentInfo.userInfo.role);
            SpecialtyAbbreviationsSetter.setRoleTextView(
                    commentInfo.userInfo,
                    userRole_textView,
                    userRoleName,
                    commentInfo.userInfo.specialityCertifications);

            timeAgo_textView.setText(DateHelpers.createTimeAgoString(context, commentInfo.date));
            // On one's own comment, vote and flag are hidden and delete is shown; on anyone else's
            // it is the other way round.
            voteButton_textView.setVisibility(isMyComment ? View.GONE : View.VISIBLE);
            flagButton_textView.setVisibility(isMyComment ? View.GONE : View.VISIBLE);
            deleteButton_textView.setVisibility(isMyComment ? View.VISIBLE : View.GONE);

            VerifiedImageSetter.setVerifiedImage(verifiedUser_imageView, commentInfo.userInfo);

            // A reply is indented: the left offset space and every reaction wrapper's space become
            // visible.
            boolean hasParentComment = item.postCommentInfo.parentCommentId != null;
            setSpacesVisible(hasParentComment);

            if (hasParentComment) {
                inReplyTo_view.setVisibility(View.VISIBLE);

                String parentCommentUsername = commentInfo.parentCommentUsername;
                // A reply with no parent username is reported to Crashlytics and shown with an
                // empty name, so the row still binds.
                if (parentCommentUsername == null) {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("postCommentInfo.parentCommentUsername is null"));
                    parentCommentUsername = "";
                }

                String inReplyTo = context.getString(R.string.In_reply_to, parentCommentUsername);
                inReplyTo_textView.setText(inReplyTo);
            } else {
                inReplyTo_view.setVisibility(View.GONE);
            }

            // Colors: blue for an active button, red for a voted or flagged one, gray for the
            // Edited label on someone else's comment.
            int buttonActiveTextColor = ContextCompat.getColor(context, R.color.blue_45a7cc);
            int buttonCheckedTextColor = ContextCompat.getColor(context, R.color.red_e52929);
            int buttonDisabledTextColor = ContextCompat.getColor(context, R.color.gray_808285);

            boolean isLiked = commentInfo.isLiked;
            boolean isSpam = commentInfo.isMarkedAsSpam;
            Boolean isEdited = commentInfo.isEdited;
            // For a top-level comment this adds the likes of all its replies; for example 3 own
            // likes and replies with 2 and 4 likes show 9. A reply shows only its own count.
            int likesCount = getTotalLikesCount(commentInfo);

            userLevel_textView.setText(String.valueOf(commentInfo.userInfo.level));
            votesCount_textView.setText(String.valueOf(likesCount));
            messageText_textView.setText(
                    userMentionsHelper.parseClickableText(
                            commentInfo.messageText,
                            mentionClickListener));
            // Without LinkMovementMethod the clickable mention spans would not receive taps.
            messageText_textView.setMovementMethod(LinkMovementMethod.getInstance());

            voteButton_textView.setText(!isLiked ? R.string.Vote_Up : R.string.Voted);
            voteButton_textView.setTextColor(!isLiked ? buttonActiveTextColor : buttonCheckedTextColor);
            // The vote button is disabled while a like request for this comment is marked busy.
            voteButton_textView.setEnabled(!item.isLikeButtonBusy);
            fontManager.set(voteButton_textView, !isLiked ? "fonts/Roboto_Light.ttf" : "fonts/Roboto_Bold.ttf");

            flagButton_textView.setText(!isSpam ? R.string.Flag : R.string.Flagged);
            flagButton_textView.setTextColor(!isSpam ? buttonActiveTextColor : buttonCheckedTextColor);
            fontManager.set(flagButton_textView, !isSpam ? "fonts/Roboto_Light.ttf" : "fonts/Roboto_Bold.ttf");

            // Edit button cases: on one's own comment it reads Edit, blue, bold and enabled. On
            // another user's edited comment it reads Edited, gray, light and disabled. On another
            // user's unedited comment it is hidden.
            editButton_textView.setText(isEdited && !isMyComment ? R.string.Edited : R.string.Edit);
            editButton_textView.setTextColor(isEdited && !isMyComment ? buttonDisabledTextColor : buttonActiveTextColor);
            editButton_textView.setEnabled(isMyComment);
            editButton_textView.setVisibility(isMyComment || isEdited ? View.VISIBLE : View.GONE);
            fontManager.set(editButton_textView, !isEdited || isMyComment ? "fonts/Roboto_Bold.ttf" : "fonts/Roboto_Light.ttf");

            // Both helpers read only the item, so they give the same result on every rebind.
            updateExpandViewVisibility(item);
            updateCommentReaction(item);

            // Expansion state comes from the item, so an expanded list stays expanded after the
            // row is recycled and bound again.
            reactionsList_view.setVisibility(item.isReactionsExpanded ? View.VISIBLE : View.GONE);
        }

        /**
         * Turns on or off the indentation spaces of all five reaction wrappers and the left offset
         * together, so a reply's reactions line up with its indented body.
         */
        private void setSpacesVisible(boolean hasParentComment) {
            react_thanksForAdvice_textView.setSpaceVisible(hasParentComment);
            react_yourCommentHilarious_textView.setSpaceVisible(hasParentComment);
            react_gotDiagnosisRight_textView.setSpaceVisible(hasParentComment);
            react_greatIdea_textView.setSpaceVisible(hasParentComment);
            react_savedLife_textView.setSpaceVisible(hasParentComment);

            leftOffset_space.setVisibility(hasParentComment ? View.VISIBLE : View.GONE);
        }

        /**
         * The expand control shows only when the current user owns the post, the comment belongs
         * to someone else, and the comment's reaction is exactly 0. A null or positive reaction
         * hides it.
         */
        private void updateExpandViewVisibility(PostCommentItem item) {
            boolean isMyComment = item.postCommentInfo.userInfo.id.equals(myUserId);
            boolean isMyPost = myUserId == item.postInfo.userInfo.id;
            if (!isMyComment && isMyPost) {
                Integer commentReaction = item.postCommentInfo.reaction;
                if (commentReaction != null && commentReaction == 0) {
                    reactionExpand_textView.setVisibility(View.VISIBLE);
                    return;
                }
            }

            reactionExpand_textView.setVisibility(View.GONE);
        }

        /**
         * A null or non-positive reaction hides the label. Values 1 to 5 set the matching text and
         * icon. Any higher value shows the view with no icon and leaves its text unchanged.
         */
        private void updateCommentReaction(PostCommentItem item) {
            Integer reaction = item.postCommentInfo.reaction;
            if (reaction == null || reaction <= 0) {
                reactionDone_textView.setVisibility(View.GONE);
                return;
            }

            Resources resources = context.getResources();
            Drawable drawable = null;
            if (reaction.equals(1)) {
                reactionDone_textView.setText(R.string.Thanks_for_the_advice);
                drawable = resources.getDrawable(R.drawable.selector_ic_reaction_info);
            } else if (reaction.equals(2)) {
                reactionDone_textView.setText(R.string.Your_comment_was_hilarious);
                drawable = resources.getDrawable(R.drawable.selector_ic_reaction_smile);
            } else if (reaction.equals(3)) {
                reactionDone_textView.setText(R.string.You_got_the_diagnosis_right);
                drawable = resources.getDrawable(R.drawable.selector_ic_reaction_thumb_up);
            } else if (reaction.equals(4)) {
                reactionDone_textView.setText(R.string.What_a_great_idea);
                drawable = resources.getDrawable(R.drawable.selector_ic_reaction_lamp);
            } else if (reaction.equals(5)) {
                reactionDone_textView.setText(R.string.You_saved_a_life);
                drawable = resources.getDrawable(R.drawable.selector_ic_reaction_heart);
            }

            reactionDone_textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            reactionDone_textView.setVisibility(View.VISIBLE);
        }

        /**
         * Reloads the avatar only when the URL differs from the last one loaded;
         * StringHelpers.isEquals is used for the comparison, which also takes null URLs.
         */
        private void refreshUserAvatar(PostCommentInfo commentInfo) {
            String userAvatarUrl = commentInfo.userInfo.avatarUrl;
            ImageView avatar_imageView = this.userAvatar_imageView;

            if (!StringHelpers.isEquals(last_userAvatarUrl, userAvatarUrl)) {
                UserAvatarImageSetter.setAvatar(avatar_imageView, userAvatarUrl);
                last_userAvatarUrl = userAvatarUrl;
            }
        }

        private int getTotalLikesCount(PostCommentInfo postCommentInfo) {
            int totalCount = postCommentInfo.likesCount;
            if (postCommentInfo.parentCommentId == null)
                totalCount += getChildrenCommentsLikesCount(postCommentInfo.id);

            return totalCount;
        }

        /**
         * Scans the whole items list on every bind of a top-level comment, adding likesCount for
         * each live comment whose parent is this id.
         */
        private int getChildrenCommentsLikesCount(long parentCommentId) {
            int count = 0;
            for (Object object : items) {
                if (object instanceof PostCommentItem) {
                    PostCommentInfo commentInfo = ((PostCommentItem) object).postCommentInfo;
                    if (commentInfo.parentCommentId != null &&
                            commentInfo.parentCommentId.equals(parentCommentId))
                        count += commentInfo.likesCount;
                }
            }

            return count;
        }
    }

    /**
     * Binds the post's action row: comment, like and share counts, the like and flag selected
     * states, and either the edit button or the flag button.
     */
    public class ButtonsViewHolder extends ViewHolderBase<ButtonsItem> {
        private ImageButtonPartial commentButton;
        private ImageButtonPartial likeButton;
        private ImageButtonPartial editButton;
        private ImageButtonPartial shareButton;
        private ImageButtonPartial flagButton;
        private View editButton_fillContainer_view;
        private View flagButton_fillContailner_view;


        protected ButtonsViewHolder(ViewGroup viewGroup) {
            super(PostViewAdapter.this.layoutInflater, viewGroup, R.layout.item_post_view_buttons);
        }

        @Override
        protected void initView(View itemView) {
            commentButton = ImageButtonPartial.findById(itemView, R.id.commentButton_view, R.id.commentButton_textView, R.id.commentButton_imageView);
            likeButton = ImageButtonPartial.findById(itemView, R.id.likeButton_view, R.id.likeButton_textView, R.id.likeButton_imageView);
            shareButton = ImageButtonPartial.findById(itemView, R.id.shareButton_view, R.id.shareButton_textView, R.id.shareButton_imageView);
            flagButton_fillContailner_view = itemView.findViewById(R.id.flagButton_fillContailner_view);
            flagButton = ImageButtonPartial.findById(itemView, R.id.flagButton_view, R.id.flagButton_textView, R.id.flagButton_imageView);
            editButton_fillContainer_view = itemView.findViewById(R.id.editButton_fillContainer_view);
            editButton = ImageButtonPartial.findById(itemView, R.id.editButton_view, R.id.editButton_textView, R.id.editButton_imageView);

            // The holder is passed along with the listener; clickListener expects it as the tag of
            // the views with the *Button_view ids.
            commentButton.setOnClickListener(clickListener, this);
            likeButton.setOnClickListener(clickListener, this);
            editButton.setOnClickListener(clickListener, this);
            shareButton.setOnClickListener(clickListener, this);
            flagButton.setOnClickListener(clickListener, this);
        }

        @Override
        protected void updateData(ButtonsItem item, boolean partial) {
            boolean isMyPost = item.isMyPost;

            // Exactly one of the edit and flag containers is visible: edit for one's own post,
            // flag otherwise.
            editButton_fillContainer_view.setVisibility(isMyPost ? View.VISIBLE : View.GONE);
            flagButton_fillContailner_view.setVisibility(isMyPost ? View.GONE : View.VISIBLE);

            PostDetailedInfo postDetailedInfo = item.postInfo.detailedInfo;

            commentButton.setText(String.valueOf(postDetailedInfo.messageCount));
            likeButton.setIsSelected(postDetailedInfo.isLikedByMe);
            likeButton.setText(String.valueOf(postDetailedInfo.likesCount));
            shareButton.setText(String.valueOf(postDetailedInfo.shareCount));

            flagButton.setIsSelected(postDetailedInfo.isSpam);
        }
    }

    /**
     * Shows the post's photos and videos in a ViewPager with navigation dots, and a colored
     * indicator strip driven by the author's account status.
     */
    public class PostMediaViewHolder extends ViewHolderBase<PostMediaItem> {
        private ViewPager viewPager;
        private PostMediaPagerAdapter viewPagerAdapter;
        private PostMediaItem item;

        /**
         * The callbacks use this holder's item and navigationDots, which are set later in initView
         * and updateData.
         */
        private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                item.currentMediaPosition = i;
                navigationDots.setSelectedDotIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (callbacks != null) {
                    // Swipe refresh is switched off while the pager is being dragged or is
                    // settling, and back on when it is idle.
                    boolean enable = (state == ViewPager.SCROLL_STATE_IDLE);
                    callbacks.enableDisableSwipeRefresh(enable);
                }
            }
        };

        private View officialPostIndicator_view;
        private NavigationDots navigationDots;

        public PostMediaViewHolder(ViewGroup parent) {
            super(PostViewAdapter.this.layoutInflater, parent, R.layout.item_post_media);
        }

        @Override
        protected void initView(View itemView) {
            viewPagerAdapter = new PostMediaPagerAdapter(fragmentManager, 11);
            viewPagerAdapter.setOnPhotoClickListener(photoClickListener);
            viewPagerAdapter.setVideoLoadingCallback(videoLoadingCallback);

            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);

            // A positive postMediaHeight replaces the pager's layout height; otherwise the
            // inflated height is kept.
            if (postMediaHeight > 0) {
                ViewGroup.LayoutParams viewPagerLayoutParams = viewPager.getLayoutParams();
                viewPagerLayoutParams.height = postMediaHeight;
                viewPager.setLayoutParams(viewPagerLayoutParams);
            }

            // Keeps up to 9 pages on each side of the current one alive instead of recreating them
            // when the user swipes back.
            viewPager.setOffscreenPageLimit(9);
            viewPager.addOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(viewPagerAdapter);

            officialPostIndicator_view = itemView.findViewById(R.id.officialPostIndicator_view);
            navigationDots = (NavigationDots) itemView.findViewById(R.id.navigationDots);
        }

        @Override
        protected void updateData(PostMediaItem item, boolean partial) {
            this.item = item;

            PostInfo postInfo = item.postInfo;
            Integer accountStatus = postInfo.userInfo.accountStatus;

            // Status 1 gives an orange strip and 2 a yellow one. Any positive status shows the
            // strip, and a status above 2 keeps whatever background it had. Null, zero or negative
            // hides it.
            if (accountStatus != null) {
                if (accountStatus == 1)
                    officialPostIndicator_view.setBackgroundResource(R.color.orange_ef612a);
                else if (accountStatus == 2)
                    officialPostIndicator_view.setBackgroundResource(R.color.yellow_f9e60f);

                officialPostIndicator_view.setVisibility(accountStatus > 0 ? View.VISIBLE : View.GONE);
            } else {
                officialPostIndicator_view.setVisibility(View.GONE);
            }

            // The page list is rebuilt on every bind. Media type 0 becomes a photo page, type 1 a
            // video page, and other types get no page.
            viewPagerAdapter.items.clear();

            for (Media media : postInfo.mediaObjects) {
                if (media.mediaType == 0) {
                    viewPagerAdapter.items.add(new ServerPhotoInfo(media));
                } else if (media.mediaType == 1) {
                    viewPagerAdapter.items.add(new ServerVideoInfo(media));
                }
            }

            viewPagerAdapter.notifyDataSetChanged();

            // The saved position is restored after notifyDataSetChanged, so the pager already has
            // its pages when the position is set.
            viewPager.setCurrentItem(this.item.currentMediaPosition);

            int mediaCount = postInfo.mediaObjects.size();
            navigationDots.setDotsCount(mediaCount);
            navigationDots.setSelectedDotIndex(this.item.currentMediaPosition);
            // The dots show only when the post has more than one media object.
            navigationDots.setVisibility(mediaCount > 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * Reports currentMediaPosition, the index of the selected page, rather than anything taken
         * from the clicked photo object.
         */
        private Action1<ServerPhotoInfo> photoClickListener = new Action1<ServerPhotoInfo>() {
            @Override
            public void run(ServerPhotoInfo serverPhotoInfo) {
                if (callbacks != null)
                    callbacks.mediaItemClick(item.postInfo, item.currentMediaPosition);
            }
        };

        private final VideoLoadingCallback videoLoadingCallback = new VideoLoadingCallback() {
            @Override
            public void onVideoLoaded() {
                if (callbacks != null) {
                    callbacks.onVideoLoaded();
                }
            }
        };
    }

    /**
     * Binds the post header: author avatar, name, level, role and verified badge, the description
     * with mentions, tags, species, specialties, and the bump icon.
     */
    private class PostInfoViewHolder extends ViewHolderBase<PostInfoItem> {
        private PostInfoPartial postInfoPartial;
        private UserInfoPartial userInfoPartial;

        private ImageView postCreatedInfo_imageView;
        private CharSequence postBumpInfo;

        private String avatar_imageView_lastUrl;

        PostInfoViewHolder(ViewGroup viewGroup) {
            super(PostViewAdapter.this.layoutInflater, viewGroup, R.layout.item_post_view_info);
        }

        @Override
        protected void initView(View itemView) {
            postCreatedInfo_imageView = (ImageView) itemView.findViewById(R.id.postCreatedInfo_imageView);
            // This listener calls callbacks with no null check and passes the postBumpInfo built
            // in the latest updateData that produced one.
            postCreatedInfo_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbacks.onPostBumpClick(postBumpInfo, view);
                }
            });

            postInfoPartial = PostInfoPartial.findById(itemView, R.id.postInfo_view);
            // Both containers are made visible once here, and nothing in this holder hides them
            // again.
            postInfoPartial.specialtiesContainer_view.setVisibility(View.VISIBLE);
            postInfoPartial.speciesContainer_view.setVisibility(View.VISIBLE);
            userInfoPartial = postInfoPartial.userInfoPartial;
            // Tagged with this holder so clickListener reports a tap on the user block as
            // myAvatarClick.
            userInfoPartial.view.setTag(this);
            userInfoPartial.view.setOnClickListener(clickListener);
        }

        @Override
        protected void updateData(PostInfoItem item, boolean partial) {
            refreshAvatar(item);

            PostInfo postInfo = item.postInfo;
            userInfoPartial.userName_textView.setText(postInfo.userInfo.userName);
            userInfoPartial.userLevel_textView.setText(String.valueOf(postInfo.userInfo.level));
            postInfoPartial.description_textView.setText(userMentionsHelper.parseClickableText(postInfo.description, mentionClickListener));
            postInfoPartial.description_textView.setMovementMethod(LinkMovementMethod.getInstance());

            postInfoPartial.setTags(createTagsString(postInfo.tags));
            postInfoPartial.setSpeciesText(createSpeciesString(postInfo));
            postInfoPartial.setSpecialtiesText(createSpecialtiesString(postInfo));

            String userRoleName = Role.getRoleName(context, postInfo.userInfo.role);
            SpecialtyAbbreviationsSetter.setRoleTextView(
                    postInfo.userInfo,
                    userInfoPartial.role_textView,
                    userRoleName,
                    postInfo.userInfo.specialityCertifications);

            userInfoPartial.timeAgo_textView.setText(DateHelpers.createTimeAgoString(context, postInfo.createdAt));

            // The bump icon shows only when originalCreatedAt is set and differs from createdAt to
            // the millisecond. The tip then reads start text, the bold time-ago of the original
            // date, and end text. When originalCreatedAt is null, the icon visibility and
            // postBumpInfo keep their previous values.
            if (postInfo.originalCreatedAt != null) {
                if (postInfo.originalCreatedAt.getTime() != postInfo.createdAt.getTime()) {
                    SpannableString ago = new SpannableString(DateHelpers.createTimeAgoString(context, postInfo.originalCreatedAt));
                    ago.setSpan(new StyleSpan(Typeface.BOLD), 0, ago.length(), 0);
                    SpannableStringBuilder tip = (SpannableStringBuilder)new SpannableStringBuilder().append(context.getResources().getString(R.string.post_bump_message_start)).append(" ").append(ago).append(" ")
                            .append(context.getResources().getString(R.string.post_bump_message_end));
                    postBumpInfo = tip;
                    postCreatedInfo_imageView.setVisibility(View.VISIBLE);
                } else {
                    postCreatedInfo_imageView.setVisibility(View.GONE);
                }
            }

            VerifiedImageSetter.setVerifiedImage(userInfoPartial.userVerified_imageView, postInfo.userInfo);
        }

        /**
         * Same caching as refreshUserAvatar in the comment holder: setAvatar runs only when the
         * URL changes.
         */
        private void refreshAvatar(PostInfoItem item) {
            String userAvatarUrl = item.postInfo.userInfo.avatarUrl;

            if (!StringHelpers.isEquals(avatar_imageView_lastUrl, userAvatarUrl)) {
                UserAvatarImageSetter.setAvatar(userInfoPartial.avatar_imageView, userAvatarUrl);
                avatar_imageView_lastUrl = userAvatarUrl;
            }
        }
    }

    /**
     * Joins the tags with ", " and makes each tag a clickable span. For example ["cat", "dog"]
     * gives "cat, dog" with spans over 0 to 3 and 5 to 8. An empty list gives empty text.
     */
    private CharSequence createTagsString(List<String> tags) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);

            SpannableString str = new SpannableString(tag);
            ssb.append(str);
            // The span range is taken from the builder's length right after the append, so it
            // covers exactly the text just added, without the separator.
            ssb.setSpan(new TagClickableSpan(null, tag), ssb.length() - str.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            boolean isLast = i == (tags.size() - 1);
            if (!isLast)
                ssb.append(", ");
        }

        return ssb;
    }

    /**
     * Produces one clickable span over the species name; postInfo.species must be non-null.
     */
    private CharSequence createSpeciesString(PostInfo postInfo) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        Species species = postInfo.species;

        SpannableString str = new SpannableString(species.name);
        ssb.append(str);
        ssb.setSpan(new SpeciesClickableSpan(null, species), ssb.length() - str.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Same scheme as createTagsString: each specialty name is its own span, separated by ", ",
     * with no separator after the last one.
     */
    private CharSequence createSpecialtiesString(PostInfo postInfo) {
        List<Speciality> specialities = postInfo.specialities;
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        for (int i = 0; i < specialities.size(); i++) {
            Speciality speciality = specialities.get(i);

            SpannableString str = new SpannableString(speciality.name);
            ssb.append(str);
            ssb.setSpan(new SpecialtiesClickableSpan(null, speciality), ssb.length() - str.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (i < specialities.size() - 1)
                ssb.append(", ");
        }

        return ssb;
    }

    /**
     * The span is built with a null PostInfo and forwards only the tag text to the host.
     */
    public class TagClickableSpan extends PostClickableSpans.TagClickableSpan {
        public TagClickableSpan(PostInfo postInfo, String text) {
            super(postInfo, text);
        }

        @Override
        protected void onTagClick(PostInfo postInfo, String tag) {
            if (callbacks != null)
                callbacks.tagClick(tag);
        }
    }

    /**
     * Forwards the tapped species to the host; the PostInfo argument is not used.
     */
    public class SpeciesClickableSpan extends PostClickableSpans.SpeciesClickableSpan {
        public SpeciesClickableSpan(PostInfo postInfo, Species species) {
            super(postInfo, species);
        }

        @Override
        protected void onSpeciesClick(PostInfo postInfo, Species species) {
            if (callbacks != null)
                callbacks.speciesClick(species);
        }
    }

    /**
     * Forwards the tapped specialty to the host; the PostInfo argument is not used.
     */
    public class SpecialtiesClickableSpan extends PostClickableSpans.SpecialityClickableSpan {
        public SpecialtiesClickableSpan(PostInfo postInfo, Speciality species) {
            super(postInfo, species);
        }

        @Override
        protected void onSpecialityClick(PostInfo postInfo, Speciality speciality) {
            if (callbacks != null)
                callbacks.specialtiesClick(speciality);
        }
    }

    /**
     * Implemented by the host screen. Every UI event from the rows in this adapter goes through
     * these methods.
     */
    public interface AdapterCallbacks {
        void beginWriteCommentClick();

        void myAvatarClick();

        void starClick();

        void editClick();

        void shareClick();

        void markPostAsSpamClick();

        /**
         * Called with false when the media pager leaves the idle scroll state and with true when
         * it returns to idle.
         */
        void enableDisableSwipeRefresh(boolean enable);

        /**
         * selectedPhotoIndex is the media holder's currentMediaPosition at the moment of the tap.
         */
        void mediaItemClick(PostInfo postInfo, int selectedPhotoIndex);

        void linkedPostClick(PostInfo postInfo);

        void likeCommentClick(PostCommentItem postCommentItem);

        void spamCommentClick(PostCommentItem postCommentItem);

        void commentAvatarClick(PostCommentItem postCommentItem);

        void tagClick(String tag);

        void speciesClick(Species species);

        void specialtiesClick(Speciality speciality);

        void editCommentClick(PostCommentItem postCommentItem);

        void deleteComment(PostCommentItem postCommentItem);

        void replyToCommentClick(PostCommentItem commentItem);

        void mentionedUserClick(int userId);

        /**
         * reactionId is 1 to 5 for the known reaction labels, or 0 when the tapped label's parent
         * id matches none of them.
         */
        void commentReactionClick(PostCommentItem commentItem, int reactionId);

        void expandReactionsClick(PostCommentItem commentItem);

        /**
         * postBumpInfo is the tip text built during binding, and view is the bump icon that was
         * tapped.
         */
        void onPostBumpClick(CharSequence postBumpInfo, View view);

        void onVideoLoaded();
    }

    /**
     * Given to each PostMediaPagerAdapter; the media holder passes its onVideoLoaded on to
     * AdapterCallbacks.onVideoLoaded when callbacks are set.
     */
    public interface VideoLoadingCallback {
        void onVideoLoaded();
    }
}
