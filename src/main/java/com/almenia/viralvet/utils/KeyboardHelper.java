package com.almenia.viralvet.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

/**
 * Shows and hides the soft keyboard; the generated KeyboardHelper_ injects inputMethodManager.
 */
@EBean
public class KeyboardHelper {

    @SystemService
    protected InputMethodManager inputMethodManager;

    /**
     * Hides the keyboard of the focused view, or of the whole window when nothing has focus.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        hideKeyboard(view);
    }

    /**
     * A null view (e.g. a fragment without its view) does nothing.
     */
    public void hideKeyboard(View view) {
        if (view == null) return;
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard for the focused view; with no focus yet the window asks for it when shown.
     */
    public void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view instanceof EditText) {
            showKeyboard((EditText) view);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Focuses the field and shows the keyboard once the field is laid out, so it also works from
     * onStart.
     */
    public void showKeyboard(final EditText editText) {
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
