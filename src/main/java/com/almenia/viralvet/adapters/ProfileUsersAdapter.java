/*
 * Lists users from UserInfoResponse data and also supports ProgressItem rows; the selector maps
 * UserItem and ProgressItem to their holders. A user row binds avatar, name, role and verified
 * badge when its item changes, and refreshes level and follow icon in updateView. Clicks on a
 * row's info area or follow button reach AdapterCallbacks through one shared listener, which finds
 * the holder through the view tag. The signed-in user's id is read once in the constructor and
 * hides the follow button on that user's own row.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonia.support.functions.Func1;
import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.IViewHolderSelector;
import com.telnonia.support.ui.lists.adapters.SimpleAdapterBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderManager;
import com.squareup.picasso.RequestCreator;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.viewHolders.ProgressViewHolder;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.utils.AsyncImageSetter;
import com.almenia.viralvet.utils.RoundTransformation;
import com.almenia.viralvet.utils.SpecialtyAbbreviationsSetter;
import com.almenia.viralvet.utils.VerifiedImageSetter;

public class ProfileUsersAdapter extends SimpleAdapterBase {

    public AdapterCallbacks callbacks;

    private int myUserId;

    public ProfileUsersAdapter(Context context) {
        setViewHolderManager(ViewHolderManager.create(context, new ViewHolderSelector()));
        // Set only here, so rows are compared against the user who was signed in when the adapter
        // was built.
        myUserId = AuthManager_.getInstance_(context).getGeneralUserInfo().id;
    }

    public void setCallbacks(AdapterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Linear scan over items that skips non-user rows such as progress items. It returns the first
     * user whose generalUserInfo id equals the given id, or null when none matches.
     */
    public UserItem getItemById(int id) {
        UserItem item;
        for (Object userItem : this.items) {
            if (userItem instanceof UserItem) {
                item = (UserItem) userItem;
                if (item.userInfo.generalUserInfo.id.intValue() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    public class ViewHolderSelector implements IViewHolderSelector {

        private IViewHolderCreator userItemCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object o) {
                return new UserItemViewHolder();
            }
        };

        private IViewHolderCreator progressItemCreator = ProgressViewHolder.creator();

        /**
         * Any item that is neither a UserItem nor a ProgressItem, including null, gets a null
         * creator.
         */
        @Override
        public IViewHolderCreator getCreator(Object itemData) {
            if (itemData instanceof UserItem) {
                return userItemCreator;
            } else if (itemData instanceof ProgressItem) {
                return progressItemCreator;
            } else {
                return null;
            }
        }
    }

    public static class UserItem {
        public UserInfoResponse userInfo;

        public UserItem(UserInfoResponse userInfo) {
            this.userInfo = userInfo;
        }
    }

    public class UserItemViewHolder extends ViewHolderBase {

        private UserItem item;
        private View userInfoLayout_view;
        private TextView userLevel_textView;
        private TextView userName_textView;
        private AsyncImageSetter avatar_asyncImageSetter;
        private TextView role_textView;
        private ImageButton follow_button;
        private ImageView verifiedUser_imageView;
        private ImageView avatar_imageView;

        protected UserItemViewHolder() {
            super(R.layout.item_profile_user, UserItem.class);
        }

        @Override
        protected void initView(View containerView) {
            userInfoLayout_view = containerView.findViewById(R.id.userInfoLayout_view);
            // The holder is stored as the tag so the shared clickListener can get back to the item
            // bound at click time.
            userInfoLayout_view.setTag(this);
            userInfoLayout_view.setOnClickListener(clickListener);

            verifiedUser_imageView = (ImageView) containerView.findViewById(R.id.verifiedUser_imageView);
            avatar_imageView = (ImageView) containerView.findViewById(R.id.avatar_imageView);

            follow_button = (ImageButton) containerView.findViewById(R.id.follow_button);
            follow_button.setTag(this);
            follow_button.setOnClickListener(clickListener);

            userName_textView = (TextView) containerView.findViewById(R.id.userName_textView);
            userLevel_textView = (TextView) containerView.findViewById(R.id.userLevel_textView);
            role_textView = (TextView) containerView.findViewById(R.id.role_textView);

            avatar_asyncImageSetter = new AsyncImageSetter(avatar_imageView);
            // Every avatar request made through this setter gets a RoundTransformation, so avatars
            // load as rounded images.
            avatar_asyncImageSetter.setSetupFunction(new Func1<RequestCreator, RequestCreator>() {
                @Override
                public RequestCreator run(RequestCreator requestCreator) {
                    return requestCreator.transform(new RoundTransformation());
                }
            });
        }

        @Override
        protected void itemChanged(Object itemData) {
            item = (UserItem) itemData;
            // The boxed id is unboxed here and compared to the signed-in id on every bind.
            boolean isMyUser = item.userInfo.generalUserInfo.id == myUserId;

            UserInfoResponse user = item.userInfo;
            avatar_asyncImageSetter.setUrl(user.generalUserInfo.avatarUrl);
            userName_textView.setText(user.generalUserInfo.userName);
            SpecialtyAbbreviationsSetter.setRoleTextView(user.generalUserInfo, role_textView, user.additionalUserInfo);
            VerifiedImageSetter.setVerifiedImage(verifiedUser_imageView, user.generalUserInfo);

            // GONE removes the button's space from the row for the user's own entry.
            follow_button.setVisibility(isMyUser ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void updateView() {
            UserInfoResponse user = item.userInfo;
            userLevel_textView.setText(String.valueOf(user.generalUserInfo.level));
            if (user.profileUserInfo.isFollowing) {
                follow_button.setImageResource(R.drawable.del_following);
            } else {
                follow_button.setImageResource(R.drawable.add_follower);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without a holder tag are ignored, and clicks are dropped silently when no item
            // is bound or no callbacks are set. The view id then chooses followClick or
            // avatarClick.
            Object tag = v.getTag();
            if (tag instanceof UserItemViewHolder) {
                UserItemViewHolder viewHolder = (UserItemViewHolder) tag;
                UserItem item = viewHolder.item;
                if (item == null) {
                    return;
                }
                if (callbacks == null) {
                    return;
                }
                if (v.getId() == R.id.follow_button) {
                    callbacks.followClick(item);
                } else if (v.getId() == R.id.userInfoLayout_view) {
                    callbacks.avatarClick(item);
                }
            }
        }
    };

    public interface AdapterCallbacks {
        void followClick(UserItem item);
        void avatarClick(UserItem item);
    }
}
