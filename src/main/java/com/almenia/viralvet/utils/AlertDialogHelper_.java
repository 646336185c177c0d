/*
 * A concrete AlertDialogHelper built through getInstance_, which returns a new instance on each
 * call. rebind only stores the new Context in context_, and dialogs keep using the Context given
 * to the constructor.
 */
package com.almenia.viralvet.utils;

import android.content.Context;

public final class AlertDialogHelper_
    extends AlertDialogHelper
{

    private Context context_;

    private AlertDialogHelper_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static AlertDialogHelper_ getInstance_(Context context) {
        return new AlertDialogHelper_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
