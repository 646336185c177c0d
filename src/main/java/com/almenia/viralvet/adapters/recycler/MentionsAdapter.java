/*
 * Recycler adapter for a list that mixes ProgressItem rows and UserInfoResponse rows. The
 * view-holder creator maps each item's class to a type id (progress 0, user 1). createViewHolder
 * turns that id into a LinearProgressViewHolder or a UserInfoViewHolder. Each user row inflates
 * item_profile_user and loads a round avatar. It fills in the name, role, verified badge and
 * level, and hides the follow button. Taps are reported through the AdapterCallbacks given to
 * setCallbacks.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.almenia.viralvet.utils.AsyncImageSetter;
import com.almenia.viralvet.utils.RoundTransformation;
import com.almenia.viralvet.utils.SpecialtyAbbreviationsSetter;
import com.almenia.viralvet.utils.VerifiedImageSetter;

public class MentionsAdapter extends SimpleAdapter<ViewHolderBase<Object>, Object> {

    /**
     * Type ids returned by getDataType and switched on in createViewHolder, so the two must stay
     * in step.
     */
    private static final int DATA_TYPE_PROGRESS = 0;
    private static final int DATA_TYPE_USER = 1;

    /**
     * Receives the UserInfoResponse of the row the user tapped.
     */
    public interface AdapterCallbacks {
        void onItemClick(UserInfoResponse response);
    }

    /**
     * Read on each row click without a null check, so it needs to be set before the list can be
     * tapped.
     */
    private MentionsAdapter.AdapterCallbacks callbacks;

    public MentionsAdapter(Context context) {
        super(context);
    }

    public void setCallbacks(AdapterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public IViewHolderCreator<ViewHolderBase<Object>, Object> getViewHolderCreator() {
        return new ViewHolderCreator<ViewHolderBase<Object>, Object>() {
            @Override
            public ViewHolderBase createViewHolder(ViewGroup viewGroup, int typeId) {
                // typeId comes from getDataType below, and any other id throws, so a new item kind
                // needs a case here as well.
                switch (typeId) {
                    case DATA_TYPE_PROGRESS:
                        return new LinearProgressViewHolder(layoutInflater, viewGroup);
                    case DATA_TYPE_USER:
                        return new UserInfoViewHolder(viewGroup);
                    default:
                        throw new RuntimeException("Unsupported typeId");
                }
            }

            @Override
            public int getDataType(Object data) {
                if (data instanceof ProgressItem) {
                    return DATA_TYPE_PROGRESS;
                } else if (data instanceof UserInfoResponse) {
                    return DATA_TYPE_USER;
                } else {
                    // Items of other classes get the base creator's type id, and createViewHolder
                    // throws unless that id is 0 or 1.
                    return super.getDataType(data);
                }
            }
        };
    }

    /**
     * Holder for one user row. It keeps the last bound response so the click listener reports the
     * user currently shown.
     */
    private class UserInfoViewHolder extends ViewHolderBase<UserInfoResponse> {

        private View userInfoLayout_view;
        private ImageView avatar_imageView;
        private TextView userName_textView;
        private TextView userLevel_textView;
        private TextView role_textView;
        private ImageView verifiedUser_imageView;
        private ImageButton follow_button;
        private AsyncImageSetter avatar_asyncImageSetter;
        private UserInfoResponse response;

        UserInfoViewHolder(ViewGroup parent) {
            super(layoutInflater, parent, R.layout.item_profile_user);
        }

        @Override
        protected void initView(View view) {

            userInfoLayout_view = view.findViewById(R.id.userInfoLayout_view);

            userInfoLayout_view.setTag(this);
            userInfoLayout_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // response holds the value set by the latest updateData, so a recycled holder
                    // reports its current user rather than the first one bound to it.
                    callbacks.onItemClick(response);
                }
            });

            avatar_imageView = (ImageView) view.findViewById(R.id.avatar_imageView);

            // Created once per holder. The setup function adds a RoundTransformation to each
            // avatar request, so the avatar is drawn round.
            avatar_asyncImageSetter = new AsyncImageSetter(avatar_imageView);
            avatar_asyncImageSetter.setSetupFunction(new Func1<RequestCreator, RequestCreator>() {
                @Override
                public RequestCreator run(RequestCreator src) {
                    return src.transform(new RoundTransformation());
                }
            });

            verifiedUser_imageView = (ImageView) view.findViewById(R.id.verifiedUser_imageView);

            userName_textView = (TextView) view.findViewById(R.id.userName_textView);
            userLevel_textView = (TextView) view.findViewById(R.id.userLevel_textView);
            role_textView = (TextView) view.findViewById(R.id.role_textView);

            follow_button = (ImageButton) view.findViewById(R.id.follow_button);
            // The follow button from the shared profile layout is hidden on every row of this
            // list.
            follow_button.setVisibility(View.GONE);
        }

        @Override
        protected void updateData(UserInfoResponse data, boolean firstInitialization) {

            // Saved first so the click listener sees this row's data.
            response = data;

            avatar_asyncImageSetter.setUrl(data.generalUserInfo.avatarUrl);

            userName_textView.setText(data.generalUserInfo.userName);
            // The role text is built from both the general and the additional user info.
            SpecialtyAbbreviationsSetter.setRoleTextView(data.generalUserInfo, role_textView, data.additionalUserInfo);

            VerifiedImageSetter.setVerifiedImage(verifiedUser_imageView, data.generalUserInfo);

            // String.valueOf keeps the level from being read as a string resource id, which
            // TextView.setText does with an int.
            userLevel_textView.setText(String.valueOf(data.generalUserInfo.level));

        }

    }

}
