/*
 * Subclass created only through getInstance_, which keeps the context and runs init_ after
 * construction and again on each rebind with a new context.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;

public final class EditMediaAdapter_ extends EditMediaAdapter {
    private Context context_;

    private EditMediaAdapter_(Context context) {
        super(context);
        this.context_ = context;
        init_();
    }

    public static EditMediaAdapter_ getInstance_(Context context) {
        return new EditMediaAdapter_(context);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    private void init_() {
    }
}
