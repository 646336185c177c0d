/*
 * Wraps ProgressDialogHelper behind a static factory. getInstance_ builds a new instance on every
 * call, and rebind only replaces the context_ kept here and reruns the empty init_ hook.
 */
package com.almenia.viralvet.utils;

import android.content.Context;

public final class ProgressDialogHelper_
    extends ProgressDialogHelper
{

    private Context context_;

    private ProgressDialogHelper_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ProgressDialogHelper_ getInstance_(Context context) {
        return new ProgressDialogHelper_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
