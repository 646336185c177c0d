/*
 * Final subclass of ChoosePostGroupAdapter made through getInstance_, which stores the context and
 * calls init_; rebind replaces the context and calls init_ again.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;

public final class ChoosePostGroupAdapter_
        extends ChoosePostGroupAdapter {
    private Context context_;

    private ChoosePostGroupAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ChoosePostGroupAdapter_ getInstance_(Context context) {
        return new ChoosePostGroupAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
