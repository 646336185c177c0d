/*
 * Final subclass of ActivityStreamAdapter obtained through getInstance_, which keeps the context
 * and runs init_; rebind swaps the stored context and runs init_ again.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;

public final class ActivityStreamAdapter_
        extends ActivityStreamAdapter {
    private Context context_;

    private ActivityStreamAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ActivityStreamAdapter_ getInstance_(Context context) {
        return new ActivityStreamAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
