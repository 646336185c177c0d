/*
 * Looks up and keeps references to the views of a user info block: avatar, verified badge, name,
 * level, role, time-ago label and linked posts label. It only binds views, and callers fill them
 * through the public fields. findById resolves the block's root inside a parent, then the
 * constructor finds every child by fixed id inside that root.
 */
package com.almenia.viralvet.adapters.helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almenia.viralvet.R;

public class UserInfoPartial {

    public final View view;
    public final ImageView avatar_imageView;
    public final ImageView userVerified_imageView;
    public final TextView userName_textView;
    public final TextView userLevel_textView;
    public final TextView role_textView;
    public final TextView timeAgo_textView;
    public final TextView linkedPostsLabel_textView;

    public static UserInfoPartial findById(View parent, int viewId) {
        View view = parent.findViewById(viewId);
        return new UserInfoPartial(view);
    }

    public UserInfoPartial(View view) {
        this.view = view;
        avatar_imageView = (ImageView) view.findViewById(R.id.avatar_imageView);
        userName_textView = (TextView) view.findViewById(R.id.userName_textView);
        userLevel_textView = (TextView) view.findViewById(R.id.userLevel_textView);
        userVerified_imageView = (ImageView) view.findViewById(R.id.userVerified_imageView);
        timeAgo_textView = (TextView) view.findViewById(R.id.timeAgo_textView);
        role_textView = (TextView) view.findViewById(R.id.role_textView);
        linkedPostsLabel_textView = (TextView) view.findViewById(R.id.linkedPostsLabel_textView);
    }
}
