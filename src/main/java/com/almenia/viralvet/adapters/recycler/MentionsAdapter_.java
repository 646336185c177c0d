/*
 * Subclass of MentionsAdapter created through getInstance_. It records the context, and since
 * init_ sets nothing, rebind only swaps the stored context.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;

public final class MentionsAdapter_
        extends MentionsAdapter
{

    private Context context_;

    private MentionsAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static MentionsAdapter_ getInstance_(Context context) {
        return new MentionsAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {}

}
