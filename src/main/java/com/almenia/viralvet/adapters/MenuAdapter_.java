/*
 * Builds MenuAdapter instances through getInstance_ and keeps the context; init_ sets nothing, so
 * rebind only replaces the stored context.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;

public final class MenuAdapter_
        extends MenuAdapter {

    private Context context_;

    private MenuAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static MenuAdapter_ getInstance_(Context context) {
        return new MenuAdapter_(context);
    }

    private void init_() {
    }

}
