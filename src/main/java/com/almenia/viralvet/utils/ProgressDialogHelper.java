/*
 * Keeps at most one tracked ProgressDialog for a context and shows it with an indeterminate
 * spinner tinted in the accent colour. The public title, message and isCancelable fields hold
 * defaults for the no-argument show, and the title and message start from string resources. Every
 * show first dismisses the dialog already tracked. Text can then be changed in place, and the
 * dialog is either hidden, which keeps the reference, or dismissed, which releases it.
 */
package com.almenia.viralvet.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.almenia.viralvet.R;

public class ProgressDialogHelper {

    private final Context context;

    public String title;

    public String message;

    public boolean isCancelable;

    private ProgressDialog progressDialog;

    public ProgressDialogHelper(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        title = resources.getString(R.string.Processing);
        message = resources.getString(R.string.WaitC_pleaseD3);
    }

    /**
     * Resolves both resource ids through the stored context and hands the strings to the String
     * overload.
     */
    public void showProgressDialog(int titleId, int messageId, boolean cancelable) {
        Resources resources = context.getResources();
        showProgressDialog(resources.getString(titleId), resources.getString(messageId), cancelable);
    }

    public void showProgressDialog(String title, String message, boolean cancelable) {

        // Drops any earlier dialog so that a second show does not leave an untracked dialog on
        // screen.
        dismissDialog();

        progressDialog = ProgressDialog.show(context, title, message, true, cancelable);
        // Looks up the platform progress view inside the dialog to recolour its spinner. SRC_IN
        // keeps the drawable's shape but replaces its colour with colorAccent.
        ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(android.R.id.progress);
        Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
        if (indeterminateDrawable != null) {
            indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    public void showProgressDialog() {
        showProgressDialog(title, message, isCancelable);
    }

    /**
     * A null argument leaves that part of the text unchanged. A dialog must be tracked, meaning
     * showProgressDialog has run and dismissDialog has not.
     */
    public void updateProgressText(String title, String message) {
        if (title != null) {
            progressDialog.setTitle(title);
        }
        if (message != null) {
            progressDialog.setMessage(message);
        }
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Unlike dismissDialog, this keeps the reference, so a later dismissDialog or
     * updateProgressText still reaches the same dialog.
     */
    public void hideDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }
}
