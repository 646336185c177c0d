/*
 * Hides the soft keyboard whenever a touched view, such as a spinner, receives a touch. It returns
 * false so that the view still handles the touch and opens normally.
 */
package com.almenia.viralvet.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class SpinnerTouchListener implements View.OnTouchListener {

    private KeyboardHelper keyboardHelper;
    private Activity activity;

    public SpinnerTouchListener (KeyboardHelper keyboardHelper, Activity activity) {
        this.keyboardHelper = keyboardHelper;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        keyboardHelper.hideKeyboard(activity);
        return false;
    }
}
