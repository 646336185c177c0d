/*
 * Subclass of ProgressItem that stores a Context; getInstance_ builds a new object on every call,
 * and rebind swaps the context and runs init_ again.
 */
package com.almenia.viralvet.adapters.items;

import android.content.Context;

public final class ProgressItem_
    extends ProgressItem
{

    private Context context;

    private ProgressItem_(Context context) {
        this.context = context;
        init_();
    }

    public static ProgressItem_ getInstance_(Context context) {
        return new ProgressItem_(context);
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    private void init_() {

    }

}
