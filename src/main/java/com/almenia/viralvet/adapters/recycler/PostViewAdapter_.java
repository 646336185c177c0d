/*
 * Subclass of PostViewAdapter made only through getInstance_. It stores the context and sets the
 * inherited userMentionsHelper from UserMentionsHelper_ right after the superclass constructor.
 * rebind repeats that setup with a new context.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;

import com.almenia.viralvet.utils.UserMentionsHelper_;

public final class PostViewAdapter_
        extends PostViewAdapter
{

    private Context context_;

    private PostViewAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PostViewAdapter_ getInstance_(Context context) {
        return new PostViewAdapter_(context);
    }

    private void init_() {
        userMentionsHelper = UserMentionsHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
