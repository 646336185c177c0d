/*
 * Builds KeyboardHelper objects by filling the inherited inputMethodManager field from a Context's
 * input method service. getInstance_ returns a new object on each call, and rebind swaps in
 * another context and fetches the service again.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHelper_
    extends KeyboardHelper
{

    private Context context_;

    private KeyboardHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static KeyboardHelper_ getInstance_(Context context) {
        return new KeyboardHelper_(context);
    }

    private void init_() {
        inputMethodManager = ((InputMethodManager) context_.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
