/*
 * Final subclass of BrowseAdapter created through getInstance_; it stores the context and calls
 * init_, and rebind replaces the context and calls init_ again.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;

public final class BrowseAdapter_
        extends BrowseAdapter {
    private Context context_;

    private BrowseAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static BrowseAdapter_ getInstance_(Context context) {
        return new BrowseAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
