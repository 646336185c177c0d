/*
 * Subclass of LeaderboardAdapter made only through getInstance_. It stores the context and sets
 * the inherited userMentionsHelper from UserMentionsHelper_ right after the superclass
 * constructor. rebind repeats that with a new context.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;

import com.almenia.viralvet.utils.UserMentionsHelper_;

public final class LeaderboardAdapter_
        extends LeaderboardAdapter
{

    private Context context_;

    private LeaderboardAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static LeaderboardAdapter_ getInstance_(Context context) {
        return new LeaderboardAdapter_(context);
    }

    private void init_() {
        userMentionsHelper = UserMentionsHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
