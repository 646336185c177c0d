/*
 * Wraps SpaceTokenizer behind a static factory. getInstance_ creates a new tokenizer each call,
 * and rebind only swaps the stored context_ and runs the empty init_.
 */
package com.almenia.viralvet.utils;

import android.content.Context;

public final class SpaceTokenizer_
    extends SpaceTokenizer
{

    private Context context_;

    private SpaceTokenizer_(Context context) {
        context_ = context;
        init_();
    }

    public static SpaceTokenizer_ getInstance_(Context context) {
        return new SpaceTokenizer_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
