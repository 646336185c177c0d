/*
 * Checks whether the signed-in user's email is confirmed, first from cached user info and then by
 * running GetIsEmailConfirmedTask, and reports the result to the view. A confirmed result reaches
 * the view with the request code given to verifyEmail. An unconfirmed one shows a dialog that
 * offers to change the address or to resend the confirmation email through
 * ResendEmailConfirmationTask. A single in-progress flag covers both tasks, so only one runs at a
 * time; the flag is saved in the bundle and mirrored on the view.
 */
package com.almenia.viralvet.presenters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.EditProfileActivity_;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.data.tasks.GetIsEmailConfirmedTask;
import com.almenia.viralvet.data.tasks.ResendEmailConfirmationTask;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.auth.IAuthManager;

/**
 * Main purpose is to check if email is verified. Or open change Email dialog, or make a request for new verification email
 */
public class ConfirmEmailPresenter
        extends AsyncPresenterBase<IConfirmEmailView>
        implements IConfirmEmailPresenter {

    private static final String Key_IsAsyncOperationInProgress = "Key_IsAsyncOperationInProgress";

    /**
     * Set when a check starts and cleared once a successful result has been handled.
     */
    private Integer             lastRequestCode;
    private boolean             isAsyncOperationInProgress;
    /**
     * Stays null until user info gives a value; null or false sends verifyEmail to the server
     * check.
     */
    private Boolean             isEmailConfirmed;
    private IAuthManager        authManager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        IConfirmEmailView view = getView();
        authManager = AuthManager_.getInstance_(view.getContext());

        // After recreation, a restored in-progress flag is pushed to the view so that its progress
        // state matches.
        if (bundle != null) {
            isAsyncOperationInProgress = bundle.getBoolean(Key_IsAsyncOperationInProgress);

            if (isAsyncOperationInProgress) {
                view.setIsAsyncOperationInProgress(true);
            }
        }

        GeneralUserInfo gui = authManager.getGeneralUserInfo();
        // Without user info, the failure is recorded and isEmailConfirmed stays null, so any later
        // verifyEmail call goes to the server.
        if (gui == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("ConfirmEmailPresenter, generalUserInfo is null"));
            return;
        }

        isEmailConfirmed = gui.isEmailConfirmed;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(Key_IsAsyncOperationInProgress, isAsyncOperationInProgress);
    }

    @Override
    public Boolean isEmailVerified() {
        return isEmailConfirmed;
    }

    @Override
    public boolean verifyEmail(int requestCode) {
        // A cached true answers at once. Otherwise a server check starts, unless one is already
        // running, and false is returned, so the result comes later through the view.
        if (isEmailConfirmed != null && isEmailConfirmed) {
            return true;
        }

        verifyEmail_begin(requestCode);
        return false;
    }

    @Override
    public boolean verifyEmail() {
        // Uses -1 as the request code, so a confirmation still reaches the view's emailConfirmed,
        // with -1.
        return verifyEmail(-1);
    }

    //region VerifyEmail

    private void verifyEmail_begin(int requestCode) {
        // A call made while any task runs is ignored and its request code is dropped, so only the
        // first caller's code is delivered.
        if (isAsyncOperationInProgress) {
            return;
        }

        setIsAsyncOperationInProgress(true);
        lastRequestCode = requestCode;
        queueGroundy(GetIsEmailConfirmedTask.create());
    }

    /**
     * The Param names must match the keys under which the tasks return their results.
     */
    @OnSuccess(GetIsEmailConfirmedTask.class)
    public void getIsEmailConfirmedTask_success(
            @Param("Success_IsEmailConfirmed") boolean isEmailConfirmed) {

        verifyEmail_end(isEmailConfirmed, null);
    }

    @OnFailure(GetIsEmailConfirmedTask.class)
    public void getIsEmailConfirmedTask_failure(@Param("failure_exception") Exception exc) {
        verifyEmail_end(false, exc);
    }


    private void verifyEmail_end(boolean isEmailConfirmed, Exception exc) {
        // Progress is cleared first, so the view is usable again whether the check succeeded or
        // failed.
        setIsAsyncOperationInProgress(false);

        // On failure, the cached value and the request code are left as they were, and the error
        // goes to the view.
        if (exc != null) {
            getView().handleError(exc);
            return;
        }

        this.isEmailConfirmed = isEmailConfirmed;
        authManager.setIsEmailConfirmed(isEmailConfirmed);

        // Example: verifyEmail(7) with a true answer calls the view's emailConfirmed(7); a false
        // answer shows the dialog, and the 7 is dropped.
        if (isEmailConfirmed) {
            emailConfirmed();
        } else {
            showNotificationAlertDialog();
        }

        lastRequestCode = null;
    }

    //endregion

    //region ResendEmailConfirmation

    private void resendEmailConfirmation_begin() {
        // Shares the flag with the email check, so a resend is ignored while a check runs, and the
        // other way round.
        if (isAsyncOperationInProgress) {
            return;
        }

        setIsAsyncOperationInProgress(true);
        queueGroundy(ResendEmailConfirmationTask.create());
    }

    @OnSuccess(ResendEmailConfirmationTask.class)
    public void resendEmailConfirmationTask_success() {
        resendEmailConfirmation_end(null);
    }

    @OnFailure(ResendEmailConfirmationTask.class)
    public void resendEmailConfirmationTask_failure(@Param("failure_exception") Exception exc) {
        resendEmailConfirmation_end(exc);
    }


    private void resendEmailConfirmation_end(Exception exc) {
        setIsAsyncOperationInProgress(false);

        if (exc != null) {
            getView().handleError(exc);
            return;
        }

        // Only a toast confirms the resend; the cached confirmation state is not touched.
        getView().showToast(R.string.Request_sentD);
    }

    //endregion

    //region Private helpers

    private void showNotificationAlertDialog() {
        IConfirmEmailView view = getView();
        Context context = view.getContext();

        // The message shows the current email address from the auth manager. The dialog is only
        // built here; the view shows it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.Email_Confirmation_Required)
                                                                      .setMessage(String.format(context.getString(R.string.ConfirmEmailMessage),
                                                                                                authManager.getGeneralUserInfo().emailAddress))
                                                                      .setCancelable(true)
                                                                      .setPositiveButton(R.string.Change_Email, new DialogInterface.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(DialogInterface dialog, int which) {
                                                                              openEditUserProfileActivity();
                                                                          }
                                                                      })
                                                                      .setNegativeButton(R.string.Resend_Email, new DialogInterface.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(DialogInterface dialog, int which) {
                                                                              resendEmailConfirmation_begin();
                                                                          }
                                                                      });

        view.showAlertDialog(builder.create());
    }

    private void openEditUserProfileActivity() {
        EditProfileActivity_.intent(getView().getContext()).start();
    }

    private void setIsAsyncOperationInProgress(boolean isAsyncOperationInProgress) {
        this.isAsyncOperationInProgress = isAsyncOperationInProgress;
        // Every change is also sent to the view, keeping its progress display in step with the
        // flag.
        getView().setIsAsyncOperationInProgress(isAsyncOperationInProgress);
    }

    private void emailConfirmed() {
        // Only a pending check delivers a result, and the code is cleared so it is delivered at
        // most once.
        if (lastRequestCode != null) {
            getView().emailConfirmed(lastRequestCode);
            lastRequestCode = null;
        }
    }

    //endregion
}
