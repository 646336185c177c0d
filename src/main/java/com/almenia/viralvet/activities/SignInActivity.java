/*
 * Runs the sign-in screen: the user-info fragment hands either app credentials or a Facebook token
 * to userInfoFragmentCallbacks, which store them in signInData and queue a SignInTask through
 * Groundy. The handler of that task, kept in currentTaskHandler, is the one marker of a request in
 * flight. refreshState mirrors it into the progress fragment and the form's busy state, and
 * signInTaskCompleted accepts only results whose task id matches it. On success the response goes
 * to completeAuthAndRedirect; on failure, known ApiException detail texts map to specific dialogs,
 * one of which fetches Facebook profile fields and opens SignUpActivity_.
 */
package com.almenia.viralvet.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.TaskHandler;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.CallbackReceiverHelpers;
import com.almenia.viralvet.ICallbacksReceiver;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.AuthType;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.auth.AuthResponse;
import com.almenia.viralvet.data.api.restobjects.auth.FacebookAuthInfo;
import com.almenia.viralvet.data.api.restobjects.auth.SocialAuthInfoBase;
import com.almenia.viralvet.data.api.restobjects.auth.signin.AppSignInInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signin.AppSignInUserInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signin.SocialSignInInfo;
import com.almenia.viralvet.data.entities.FacebookData;
import com.almenia.viralvet.data.tasks.SignInTask;
import com.almenia.viralvet.fragments.IAsyncStateNotification;
import com.almenia.viralvet.fragments.ProgressFragment;
import com.almenia.viralvet.fragments.signIn.UserInfoFragment;
import com.almenia.viralvet.fragments.signIn.UserInfoFragment_;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.EventsHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class SignInActivity extends AuthActivityBase implements ICallbacksReceiver {

    /**
     * Serializable so the whole object can be put in the saved-state bundle; authType decides
     * which of the other two fields signIn_begin reads.
     */
    public static class SignInData implements Serializable {

        public AuthType authType;
        public AppSignInUserInfo appSignInUserInfo;
        public SocialAuthInfoBase socialAuthInfoBase;

    }

    /**
     * Non-null exactly while a sign-in task is treated as running; every progress and busy check
     * reads only this field.
     */
    TaskHandler currentTaskHandler;
    SignInData signInData;
    /**
     * Read once in onCreate: 0 shows the user-info form, 1 starts Facebook sign-in at once with
     * facebookAuthInfo; SignInActivity_ fills it from intent extras or saved state before onCreate
     * runs.
     */
    protected int actionMode = 0;
    protected FacebookAuthInfo facebookAuthInfo;

    /**
     * Held only between the fragment's onCreateView and onDestroyView callbacks, so refreshState
     * must null-check it.
     */
    private IAsyncStateNotification asyncStateNotification;

    protected AlertDialogHelper alertDialogHelper;
    protected EventsHelper eventsHelper;

    private UserInfoFragment.IUserInfoCallback userInfoFragmentCallbacks =
            new UserInfoFragment.IUserInfoCallback() {
        @Override
        public void sendUserInfoData(AppSignInUserInfo appSignInUserInfo) {
            // The fields are set before signIn_begin, which reads them; if a task is already
            // running, the call is dropped but the fields stay overwritten.
            signInData.authType = AuthType.App;
            signInData.appSignInUserInfo = appSignInUserInfo;

            signIn_begin();
        }

        @Override
        public void facebookSignIn(FacebookAuthInfo facebookAuthInfo) {
            signInData.authType = AuthType.Social;
            signInData.socialAuthInfoBase = facebookAuthInfo;

            signIn_begin();
        }

        @Override
        public void onCreateView(UserInfoFragment fragment) {
            // Pushes the current state at once, so a form view recreated while a task runs comes
            // up already busy.
            asyncStateNotification = CallbackReceiverHelpers.tryReceive(fragment, IAsyncStateNotification.class);
            asyncStateNotification.setAsyncState(isTaskInProgress());
        }

        @Override
        public void onDestroyView() {
            asyncStateNotification = null;
        }
    };

    private ProgressFragment.ICancelCallbacks cancelCallbacks = new ProgressFragment.ICancelCallbacks() {
        @Override
        public void cancel() {
            // Reached from the progress fragment's cancel control.
            cancelTask();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.Log_In);

        // Runs only on first creation; on recreation signInData comes back from saved state, so a
        // running Facebook sign-in is not started a second time.
        if (savedInstanceState == null) {
            signInData = new SignInData();

            switch (actionMode) {
                case 0:
                    // Not added to the back stack, so Back from the form leaves the activity
                    // instead of showing an empty container.
                    Fragment fragment = UserInfoFragment_.builder().build();
                    switchFragment(fragment, false);
                    break;
                case 1:
                    if (facebookAuthInfo != null) {
                        // Goes through the same callback as the form, so the direct Facebook path
                        // fills signInData and queues the task identically.
                        userInfoFragmentCallbacks.facebookSignIn(facebookAuthInfo);
                    }
                    break;
            }
        }

    }

    /**
     * Invoked after the content view is set, so the progress fragment and form state match a task
     * restored from saved state.
     */
    void initViews() {
        refreshState();
    }

    // Sign In
    @OnSuccess(SignInTask.class)
    @OnFailure(SignInTask.class)
    public void signInTaskCompleted(
            @Param("result_task_id") long taskId,
            @Param("Success_EditProfileResponse") AuthResponse response,
            @Param("ARG_AUTH_TYPE") AuthType authType,
            @Param("failure_exception") Exception errorException) {
        // Drops results from cancelled or superseded tasks: after cancelTask the handler is null,
        // so a late result is ignored.
        if (isCurrentTask(taskId)) {
            signIn_end(response, authType, errorException);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a task runs; the user must cancel through the progress fragment
        // first.
        if (isTaskInProgress()) return;

        super.onBackPressed();

        overridePendingTransition(3);
    }

    @Override
    public <T> T getCallbacks(Class<T> callbacksClass) {
        // Matches the exact interface class and returns null for any other type.
        if (callbacksClass.equals(UserInfoFragment.IUserInfoCallback.class)) {
            return (T)userInfoFragmentCallbacks;
        } else if (callbacksClass.equals(ProgressFragment.ICancelCallbacks.class)) {
            return (T)cancelCallbacks;
        }
        return null;
    }

    // Helpers
    private void switchFragment(Fragment fragment, boolean isAddToBackStack) {
        // Replaces whatever is in the container.
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container_view, fragment);
        if (isAddToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void refreshState() {

        if (isTaskInProgress()) {
            // Shown while a task runs and hidden otherwise; calling this twice in the same state
            // leaves the same result.
            showProgressFragment(false, null, true);
        } else {
            hideProgressFragment();
        }

        if (asyncStateNotification != null) {
            asyncStateNotification.setAsyncState(isTaskInProgress());
        }

    }

    private boolean isTaskInProgress() {
        return currentTaskHandler != null;
    }

    /**
     * Example: the current handler's id is 7 and a result arrives with id 5, so it returns false
     * and the result is ignored.
     */
    private boolean isCurrentTask(long taskId) {
        return isTaskInProgress() && currentTaskHandler.getTaskId() == taskId;
    }

    /**
     * Passing false lets signIn_end clear the task without touching the UI, so on success the
     * progress stays up while the redirect runs.
     */
    private void setCurrentTaskHandler(TaskHandler currentTaskHandler, boolean isRefreshState) {
        this.currentTaskHandler = currentTaskHandler;

        if (isRefreshState) {
            refreshState();
        }
    }

    private void setCurrentTaskHandler(TaskHandler currentTaskHandler) {
        setCurrentTaskHandler(currentTaskHandler, true);
    }

    private void cancelTask() {
        if (!isTaskInProgress()) return;

        // Only forgets the handler; nothing here stops the queued task, whose result is later
        // filtered out by isCurrentTask.
        Toast.makeText(this, R.string.Canceled, Toast.LENGTH_LONG).show();

        setCurrentTaskHandler(null);
    }

    // Sign In
    private void signIn_begin() {
        // Guards against a second submit, for example a double tap, while the first request is in
        // flight.
        if (isTaskInProgress()) return;

        AuthType authType = signInData.authType;
        // App auth wraps the form data in AppSignInInfo, and any other type wraps the social info
        // in SocialSignInInfo; authType also travels with the task and comes back as
        // ARG_AUTH_TYPE.
        setCurrentTaskHandler(queueGroundy(SignInTask.create(

                authType.equals(AuthType.App) ? new AppSignInInfo(signInData.appSignInUserInfo) :
                        new SocialSignInInfo(signInData.socialAuthInfoBase)

                , authType)));
    }

    private void signIn_end(AuthResponse authResponse, AuthType authType, Exception errorException) {
        try {
            // Cleared first, so even if a later step throws, the activity is idle again and a new
            // sign-in can start.
            setCurrentTaskHandler(null, false);

            if (errorException != null) {
                eventsHelper.logSignInEvent(authType, false);

                // Hides the progress before the error dialog appears.
                refreshState();

                signIn_end_processError(errorException);

                return;
            }

            eventsHelper.logSignInEvent(authType, true);

            // No refreshState on this path, so the progress stays visible through
            // completeAuthAndRedirect.
            completeAuthAndRedirect(authResponse, 0);
        } catch (Exception e) {
            // Anything thrown by logging or by completion restores the UI and is reported as an
            // error dialog.
            refreshState();

            alertDialogHelper.showError(e);
        }
    }

    private void signIn_end_processError(Exception errorException) {
        boolean isErrorProcessed = false;

        // Only API errors get specific handling; every other exception, or an API error whose text
        // matches nothing, goes to handleUnknownException.
        if (errorException instanceof ApiException) {
            isErrorProcessed = signIn_end_processError((ApiException) errorException);
        }

        if (!isErrorProcessed) {
            handleUnknownException(errorException);
        }
    }

    private boolean signIn_end_processError(ApiException errorException) {
        // Checks substrings of getDetails in this order, and the first match wins; returning false
        // at the end sends the error on to the generic handler.
        if (errorException.getDetails().contains("User not found") ||
                errorException.getDetails().contains("Incorrect password")) {
            alertDialogHelper.showMessage(R.string.SignInError_UserNotFound_Title,
                    R.string.SignInError_UserNotFound_Message);
        } else if (errorException.getDetails().contains("The email address and password you entered don't seem to match. Please try again.")) {
            alertDialogHelper.showMessage(R.string.Invalid_Login, R.string.The_email_address_and_password_you_entered_don_t_seem_to_matchD_Please_try_againD);
        } else if (errorException.getDetails().contains("We couldn't find an account with that email address. Please review and try again.")) {
            alertDialogHelper.showMessage(R.string.No_Account_Found, R.string.We_couldn_t_find_an_account_with_that_email_addressD_Please_review_and_try_againD);
        } else if (errorException.getDetails().contains("That email address is connected to an account that was created using Facebook login. Please use Log In with Facebook to access ViralVet.")) {
            alertDialogHelper.showMessage(R.string.Existing_Facebook_Account, R.string.That_email_address_is_connected_to_an_account_that_was_created_using_Facebook_login);
        } else if (errorException.getDetails().contains("The ViralVet account (with an email address that matches the one attached to this Facebook profile) was created directly in the app so you can’t use Facebook to log in. Please log in using the standard login form.")) {
            alertDialogHelper.showMessage(R.string.ViralVet_Account_Already_Exists, R.string.The_ViralVet_account_with_an_email_address_that_matches_the_one_attached_to_this_Facebook_profile_was_created_directly);
        } else if (errorException.getDetails().contains("It looks like you tried to log in with Facebook, however you haven't created a ViralVet account (using Facebook authentication) yet.")) {
            // Offers to continue with registration: the positive button requests the user's
            // Facebook profile with the current access token and, on success, opens sign-up with
            // it.
            AlertDialog alertDialog =
                    new AlertDialog.Builder(SignInActivity.this)
                            .setTitle(R.string.Cant_Find_Account)
                            .setMessage(R.string.It_looks_like_you_tried_to_log_in_with_Facebook)
                            .setPositiveButton(R.string.Continue_with_Registration, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                    GraphRequest request = GraphRequest.newMeRequest(
                                            accessToken,
                                            new GraphRequest.GraphJSONObjectCallback() {
                                                @Override
                                                public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                                    // With no profile, it shows the Graph error message
                                                    // when one exists, or a generic message otherwise,
                                                    // records it to Crashlytics and stays on this
                                                    // screen.
                                                    if (jsonObject == null) {
                                                        if (response != null && response.getError() != null) {
                                                            FacebookRequestError requestError = response.getError();
                                                            alertDialogHelper.showError(requestError.getErrorMessage());

                                                            FirebaseCrashlytics.getInstance().recordException(requestError.getException());
                                                            return;
                                                        }

                                                        alertDialogHelper.showError("Login failed.");

                                                        FirebaseCrashlytics.getInstance().recordException(
                                                                new RuntimeException("JSONObject is null, GraphResponse is null - " +
                                                                        (response == null ? "true" : "false")));
                                                        return;
                                                    }

                                                    // Sign-up receives the same access token plus the
                                                    // profile fields; optString yields an empty string
                                                    // for a missing field instead of throwing.
                                                    FacebookAuthInfo facebookAuthInfo = new FacebookAuthInfo(accessToken.getToken());

                                                    FacebookData facebookData = new FacebookData();
                                                    facebookData.firstName = jsonObject.optString("first_name");
                                                    facebookData.lastName = jsonObject.optString("last_name");
                                                    facebookData.emailAddress = jsonObject.optString("email");

                                                    SignUpActivity_.intent(SignInActivity.this)
                                                            .actionMode(1)
                                                            .facebookAuthInfo(facebookAuthInfo)
                                                            .facebookData(facebookData)
                                                            .start();

                                                    eventsHelper.logSignUpStartEvent("Facebook");

                                                    // Finishes so that this screen is not left behind
                                                    // the sign-up flow.
                                                    finish();
                                                }
                                            });

                                    Bundle parameters = new Bundle();
                                    // Builds "first_name, last_name, email", the same keys read
                                    // from the JSON above; a field left out here would come back
                                    // empty.
                                    parameters.putString("fields", String.format("%1$s, %2$s, %3$s",
                                            "first_name", "last_name", "email"));
                                    request.setParameters(parameters);
                                    request.executeAsync();
                                }
                            })
                            .setNegativeButton(R.string.Cancel, null)
                            .create();
            alertDialogHelper.showDialog(alertDialog);
        } else {
            return false;
        }

        return true;
    }

}
