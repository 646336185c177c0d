/*
 * Builds a FeedsAdapter through getInstance_ and assigns its mention helper for the given context,
 * which post rows need before they bind.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;

import com.almenia.viralvet.utils.UserMentionsHelper_;

public final class FeedsAdapter_
        extends FeedsAdapter {

    private Context context_;

    private FeedsAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Replaces the stored context and fetches a helper for it; the context held by the base class
     * is unchanged.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static FeedsAdapter_ getInstance_(Context context) {
        return new FeedsAdapter_(context);
    }

    private void init_() {
        helper = UserMentionsHelper_.getInstance_(context_);
    }

}
