/*
 * Builds and shows AlertDialogs for messages, two-button choices and errors, each in cancelable
 * and not-cancelable variants. Overloads that take resource ids resolve them to strings with the
 * held Context and then call the string versions. Every dialog ends in showDialog, which dismisses
 * the dialog this helper showed before and remembers the new one, so only one dialog shown through
 * a helper is open at a time.
 */
package com.almenia.viralvet.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.almenia.viralvet.R;

import org.androidannotations.annotations.EBean;

@EBean
public class AlertDialogHelper {
    /**
     * Used both to build dialogs and to resolve string resource ids. It stays fixed for the life
     * of the helper.
     */
    private final Context context;
    /**
     * Holds the last dialog passed to showDialog, or null once dismissed. The methods below
     * declare a local variable with the same name, so only showDialog sets this field.
     */
    private AlertDialog dialog;

    public AlertDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * The positive button uses R.string.OK. A null listener still leaves a button that closes the
     * dialog.
     */
    public Dialog showMessage(String title, String message, DialogInterface.OnClickListener onClickListener){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.OK, onClickListener)
                .create();
        return showDialog(dialog);
    }

    /**
     * setCancelable(false) blocks closing by the back button or a touch outside the dialog. It
     * closes only through its button, dismissDialog or the next showDialog call.
     */
    public Dialog showMessageNotCancelable(String title, String message, DialogInterface.OnClickListener onClickListener){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.OK, onClickListener)
                .create();
        return showDialog(dialog);
    }

    public Dialog showMessageNotCancelable(int title, int message, DialogInterface.OnClickListener onClickListener){
        return showMessageNotCancelable(context.getString(title),
                context.getString(message),  onClickListener);
    }

    public Dialog showMessageNotCancelable(String title, String message, String positive, String negative, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, negativeListener)
                .create();
        return showDialog(dialog);
    }

    public Dialog showMessageNotCancelable(int title, int message, int positive, int negative, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener){
        return showMessageNotCancelable(context.getString(title),
                context.getString(message), context.getString(positive), context.getString(negative), listener, negativeListener);
    }

    public Dialog showMessage(String title, String message, String positive, String negative, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, negativeListener)
                .create();
        return showDialog(dialog);
    }

    public Dialog showMessage(int title, int message, int positive, int negative, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener){
        return showMessage(context.getString(title),
                context.getString(message), context.getString(positive), context.getString(negative), listener, negativeListener);
    }

    /**
     * Passes a null listener, so OK just closes the dialog.
     */
    public Dialog showMessage(String title, String message){
        return showMessage(title, message, null);
    }

    public Dialog showMessage(int title, int message, DialogInterface.OnClickListener onClickListener){
        return showMessage(context.getString(title),
                context.getString(message),  onClickListener);
    }

    public Dialog showMessage(int title, int message){
        return showMessage(title, message, null);
    }

    public Dialog showError(String message, DialogInterface.OnClickListener onClickListener){
        // The title comes from R.string.Error, and the message is passed through unchanged.
        return showMessage(context.getString(R.string.Error), message, onClickListener);
    }

    public Dialog showError(String message){
        return showError(message, null);
    }

    public Dialog showError(int message, DialogInterface.OnClickListener onClickListener){
        return showError(context.getString(message), onClickListener);
    }

    public Dialog showErrorNotCancelable(int message, DialogInterface.OnClickListener onClickListener){
        return showMessageNotCancelable(context.getString(R.string.Error), context.getString(message), onClickListener);
    }

    public Dialog showError(int message){
        return showError(message, null);
    }

    public Dialog showError(Exception e, DialogInterface.OnClickListener onClickListener){
        // Shows e.getMessage(), which is null for exceptions created without a message.
        return showError(e.getMessage(), onClickListener);
    }

    public Dialog showError(Exception e){
        return  showError(e, null);
    }

    /**
     * Does nothing when no dialog is remembered. Clearing the field after dismiss() turns a second
     * call into a no-op.
     */
    public void dismissDialog(){
        if (null == dialog) return;
        dialog.dismiss();
        dialog = null;
    }

    public Dialog showDialog(AlertDialog dialog){
        // Dismissing first keeps the earlier dialog from staying open with no reference left to
        // close it.
        dismissDialog();

        this.dialog = dialog;
        dialog.show();
        return dialog;
    }

    /**
     * May return a dialog the user already closed with a button, since only dismissDialog clears
     * the field.
     */
    public AlertDialog getCurrentDialog(){
        return dialog;
    }
}
