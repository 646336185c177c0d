/*
 * Lets callers build a ChoosePostsAdapter only through getInstance_, which runs the parent
 * constructor and then fills the inherited userMentionsHelper from the stored context. rebind
 * swaps that context and fetches a fresh helper for it.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;

import com.almenia.viralvet.utils.UserMentionsHelper_;

public final class ChoosePostsAdapter_
        extends ChoosePostsAdapter {
    private Context context_;

    private ChoosePostsAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ChoosePostsAdapter_ getInstance_(Context context) {
        return new ChoosePostsAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        userMentionsHelper = UserMentionsHelper_.getInstance_(context_);
    }

}
