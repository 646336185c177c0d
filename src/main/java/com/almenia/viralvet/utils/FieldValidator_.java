/*
 * Subclass created through the static getInstance_, which returns a new instance on each call.
 * rebind replaces only its own stored context and reruns init_; the base class keeps its
 * constructor context.
 */
package com.almenia.viralvet.utils;

import android.content.Context;

public final class FieldValidator_
    extends FieldValidator
{

    private Context context_;

    private FieldValidator_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static FieldValidator_ getInstance_(Context context) {
        return new FieldValidator_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
