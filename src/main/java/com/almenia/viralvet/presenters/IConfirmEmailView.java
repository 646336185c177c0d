/*
 * Callbacks ConfirmEmailPresenter uses to show progress, errors, dialogs and toasts, and to report
 * a confirmed email with its request code.
 */
package com.almenia.viralvet.presenters;

import androidx.appcompat.app.AlertDialog;

public interface IConfirmEmailView extends IAsyncPresenterView {

    void setIsAsyncOperationInProgress(boolean isAsyncOperationInProgress);
    void handleError(Exception exc);
    void showAlertDialog(AlertDialog alertDialog);
    void showToast(int resId);
    void emailConfirmed(int requestCode);
}
