/*
 * Runs a two-step sign-up. A general-info fragment collects email, names and either a password or
 * social auth data, then an additional-info fragment collects role, username and profile fields;
 * both are gathered in RegistrationData. Fragments reach the activity through getCallbacks and
 * register for busy-state updates, so every registered view and the progress fragment follow
 * whether currentTaskHandler is set. signUp_begin builds the request and queues a SignUpTask. Its
 * success or failure comes back to signUpTask_success, which drops results from any task that is
 * no longer current before signUp_end logs the outcome and either redirects or reports the error.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telly.groundy.TaskHandler;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.CallbackReceiverHelpers;
import com.almenia.viralvet.ICallbacksReceiver;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.AuthType;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.exceptions.ApiExceptionDetails;
import com.almenia.viralvet.data.api.restobjects.auth.AuthResponse;
import com.almenia.viralvet.data.api.restobjects.auth.FacebookAuthInfo;
import com.almenia.viralvet.data.api.restobjects.auth.SocialAuthInfoBase;
import com.almenia.viralvet.data.api.restobjects.auth.signup.AppSignUpGeneralUserInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signup.AppSignUpInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signup.SignUpInfoBase;
import com.almenia.viralvet.data.api.restobjects.auth.signup.SocialSignUpInfo;
import com.almenia.viralvet.data.entities.FacebookData;
import com.almenia.viralvet.data.entities.RoleConverter;
import com.almenia.viralvet.data.entities.SpecialityCert;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.data.tasks.SignUpTask;
import com.almenia.viralvet.fragments.IAsyncStateNotification;
import com.almenia.viralvet.fragments.ProgressFragment;
import com.almenia.viralvet.fragments.signup.AdditionalInfoFragment;
import com.almenia.viralvet.fragments.signup.AdditionalInfoFragment_;
import com.almenia.viralvet.fragments.signup.GeneralInfoFragment;
import com.almenia.viralvet.fragments.signup.GeneralInfoFragment_;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.AsyncStateNotificationList;
import com.almenia.viralvet.utils.EventsHelper;
import com.almenia.viralvet.utils.PauseHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class SignUpActivity extends AuthActivityBase implements ICallbacksReceiver {
    /**
     * Runs fragment switches posted through the pause handler. A message for another activity
     * type, an object that is not a GeneralInfoFragment, or a different what code is dropped.
     */
    public static class PauseHandlerImpl extends PauseHandler {
        @Override protected void processMessage(Activity activity, Message msg) {
            if (!(activity instanceof SignUpActivity)) return;
            final SignUpActivity signUpActivity = (SignUpActivity) activity;

            if (msg.obj instanceof GeneralInfoFragment) {
                final GeneralInfoFragment fragment = (GeneralInfoFragment) msg.obj;
                
                if (msg.what == MSG_SWITCH_TO_GeneralInfoFragment_WithoutBackStack) {
                    signUpActivity.switchFragment(fragment, false);
                }
            }
        }
    }

    private PauseHandlerImpl pauseHandler = new PauseHandlerImpl();
    /**
     * What code for the queued switch to a prefilled general-info fragment; processMessage
     * compares msg.what against it.
     */
    private static final int MSG_SWITCH_TO_GeneralInfoFragment_WithoutBackStack = 100501;

    /**
     * Fragments currently showing the form; refreshTaskState pushes the busy flag to all of them.
     * It is created in onCreate, so anything that calls refreshTaskState must run after that.
     */
    private AsyncStateNotificationList asyncStateNotificationList;

    Toolbar toolbar;

    // 0 - empty form, 1 - form prefilled from Facebook data
    protected int actionMode = 0;
    /**
     * Facebook profile and auth data from the launching intent or saved state; onCreate reads them
     * only when actionMode is 1.
     */
    protected FacebookData facebookData;
    protected FacebookAuthInfo facebookAuthInfo;

    protected AlertDialogHelper alertDialogHelper;
    protected EventsHelper eventsHelper;

    /**
     * Answers from both form steps. It is created fresh on first launch and restored from saved
     * state on recreation.
     */
    RegistrationData registrationData;
    /**
     * Handle of the queued SignUpTask. Non-null means a sign-up is in progress, which blocks Back
     * and a second submit.
     */
    TaskHandler currentTaskHandler;

    /**
     * Runs once the toolbar is bound. refreshTaskState here re-shows the progress fragment when a
     * task handler was restored from saved state.
     */
    void initViews() {
        setSupportActionBar(toolbar);
        refreshTaskState();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.asyncStateNotificationList = new AsyncStateNotificationList();

        // On recreation the fragment manager restores the shown fragment itself, so a fragment is
        // only added on first launch.
        if (savedInstanceState == null) {
            //initial page
            registrationData = new RegistrationData();

            if (actionMode == 0) {
                final Fragment fragment = GeneralInfoFragment_.builder().build();
                switchFragment(fragment, false);
            } else if (actionMode == 1) {
                // If actionMode is 1 but either Facebook object is missing, no fragment is
                // switched in. An actionMode other than 0 or 1 gives the same result.
                if (facebookData != null && facebookAuthInfo != null) {
                    endReceiveFacebookData(facebookData, facebookAuthInfo);
                }
            }
        }

        setTitle(R.string.Register);
    }

    @Override protected void onResume() {
        super.onResume();
        // Paired with pause() in onPause, this brackets the period in which queued fragment
        // switches are handed to this activity.
        pauseHandler.resume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        pauseHandler.pause();
    }

    /**
     * Builds a general-info fragment prefilled from Facebook and carrying the auth info, then
     * queues it instead of switching directly. This runs both on launch with actionMode 1 and when
     * the form itself starts a Facebook sign-up.
     */
    private void endReceiveFacebookData(FacebookData facebookData, FacebookAuthInfo facebookAuthInfo) {
        final GeneralInfoFragment fragment = GeneralInfoFragment_
                .builder()
                .defaultFragmentData(getFragmentDataFromFacebook(facebookData))
                .socialAuthInfoBase(facebookAuthInfo)
                .build();

        //switch through the pause handler, so it happens while the activity is resumed
        pauseHandler.sendMessage(pauseHandler.obtainMessage(MSG_SWITCH_TO_GeneralInfoFragment_WithoutBackStack, fragment));
    }

    /**
     * Maps the Facebook profile onto the first three general-info form fields.
     */
    private GeneralInfoFragment.FragmentData getFragmentDataFromFacebook(FacebookData facebookData) {
        return new GeneralInfoFragment.FragmentData(
                facebookData.emailAddress,
                facebookData.firstName,
                facebookData.lastName,
                null
        );
    }

    /**
     * Adds a fragment that implements IAsyncStateNotification to the broadcast list. It then gives
     * the fragment the current busy state at once, so a fragment created mid-task starts in that
     * state without waiting for the next refresh.
     */
    private void registerViewCallbacks(Fragment fragment) {
        final IAsyncStateNotification callback1 = CallbackReceiverHelpers.tryReceive(fragment, IAsyncStateNotification.class);
        if (callback1 != null) {
            asyncStateNotificationList.add(callback1);
            final boolean isInProgress = isTaskInProgress();
            callback1.setAsyncState(isInProgress);
        }
    }

    /**
     * Fragments that do not implement the interface are ignored, as in registerViewCallbacks.
     */
    private void unregisterViewCallbacks(Fragment fragment) {
        final IAsyncStateNotification callback1 = CallbackReceiverHelpers.tryReceive(fragment, IAsyncStateNotification.class);
        if (callback1 != null) {
            asyncStateNotificationList.remove(callback1);
        }
    }

    @Override public void onBackPressed() {
        // Back is ignored while a sign-up runs, so the user cannot leave the pending step.
        // Cancelling goes through the progress fragment's cancel callback instead.
        if (isTaskInProgress()) return;
        
        super.onBackPressed();
        overridePendingTransition(3);
    }

    /**
     * Receives both the success and the failure of SignUpTask. signUp_end treats a non-null
     * exception as the failure case.
     */
    @OnSuccess(SignUpTask.class)
    @OnFailure(SignUpTask.class)
    public void signUpTask_success(
        @Param("result_task_id") long taskId,
        @Param("Success_EditProfileResponse") AuthResponse authResponse,
        @Param("ARG_AUTH_TYPE") AuthType authType,
        @Param("failure_exception") Exception exception
    ) {
        // Drops results from a cancelled or replaced task. For example, task 7 finishing after
        // cancelTask set the handler to null is ignored.
        if (!isCurrentTask(taskId)) return;

        signUp_end(authResponse, authType, exception);
    }

    @SuppressWarnings("unchecked")
    @Override public <T> T getCallbacks(Class<T> callbacksType) {
        if (callbacksType.equals(GeneralInfoFragment.IGeneralInfoFragmentCallbacks.class)) {
            return (T) generalInfoFragmentCallbacks;
        }
        if (callbacksType.equals(AdditionalInfoFragment.IAdditionalInfoFragmentCallbacks.class)) {
            return (T) additionalInfoFragmentCallbacks;
        }
        if (callbacksType.equals(ProgressFragment.ICancelCallbacks.class)) {
            return (T) cancelCallbacks;
        }
        return null;
    }

    private GeneralInfoFragment.IGeneralInfoFragmentCallbacks generalInfoFragmentCallbacks = new GeneralInfoFragment.IGeneralInfoFragmentCallbacks() {
        // Stores step-one data and moves to step two. App sign-ups push onto the back stack, so
        // Back returns to the filled form; social sign-ups replace it without a back-stack entry.
        // Any other authType stores the data but switches nothing.
        @Override public void setDataAndContinue(GeneralInfoFragment.FragmentData fragmentData, SocialAuthInfoBase socialAuthInfoBase, AuthType authType) {
            registrationData.authType = authType;
            registrationData.generalInfoFragmentData = fragmentData;
            registrationData.socialAuthInfoBase = socialAuthInfoBase;

            final Fragment fragment = AdditionalInfoFragment_.builder().build();
            if (authType == AuthType.App) {
                switchFragment(fragment, true);
            } else if (authType == AuthType.Social) {
                switchFragment(fragment, false);
            }
        }

        // Routes a Facebook sign-up started from the form through the same queued switch as a
        // Facebook launch.
        @Override public void facebookSignUp(final FacebookData facebookData, FacebookAuthInfo facebookAuthInfo) {
            SignUpActivity.this.endReceiveFacebookData(facebookData, facebookAuthInfo);
        }

        @Override public void registerViewCallbacks(Fragment fragment) {
            SignUpActivity.this.registerViewCallbacks(fragment);
        }

        @Override public void unregisterViewCallbacks(Fragment fragment) {
            SignUpActivity.this.unregisterViewCallbacks(fragment);
        }
    };

    private AdditionalInfoFragment.IAdditionalInfoFragmentCallbacks additionalInfoFragmentCallbacks = new AdditionalInfoFragment.IAdditionalInfoFragmentCallbacks() {
        // Stores step-two data and starts the request; signUp_begin ignores this if a task is
        // already running.
        @Override public void setDataAndContinue(AdditionalInfoFragment.FragmentData fragmentData) {
            registrationData.additionalInfoFragmentData = fragmentData;

            signUp_begin();
        }

        @Override public void registerViewCallbacks(Fragment fragment) {
            SignUpActivity.this.registerViewCallbacks(fragment);
        }

        @Override public void unregisterViewCallbacks(Fragment fragment) {
            SignUpActivity.this.unregisterViewCallbacks(fragment);
        }
    };

    private ProgressFragment.ICancelCallbacks cancelCallbacks = new ProgressFragment.ICancelCallbacks() {
        // cancelTask ignores this when no sign-up is running.
        @Override public void cancel() {
            cancelTask();
        }
    };

    /**
     * Serializable so it can be written to the saved-instance Bundle. Each field's runtime type
     * must also be serializable, or saving fails.
     */
    public static class RegistrationData implements Serializable {
        public AuthType authType;

        public GeneralInfoFragment.FragmentData generalInfoFragmentData;
        public SocialAuthInfoBase socialAuthInfoBase;

        public AdditionalInfoFragment.FragmentData additionalInfoFragmentData;
    }

    /**
     * Replaces whatever is in the container; with addToBackStack true, Back restores the previous
     * fragment. commit() throws IllegalStateException after the activity state is saved, so the
     * Facebook path queues its switch through the pause handler instead.
     */
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container_view, fragment);

        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }

    private void signUp_begin() {
        // Guards against a double submit. The rest needs both form steps stored: a null authType
        // or missing fragment data throws here.
        if (isTaskInProgress()) return;
        
        final AuthType authType = registrationData.authType;

        final GeneralInfoFragment.FragmentData infoFragmentData = registrationData.generalInfoFragmentData;
        final AdditionalInfoFragment.FragmentData additionalInfoFragmentData = registrationData.additionalInfoFragmentData;

        // Specialty certificates start as an empty list because the form collects none.
        final AdditionalUserInfo additionalUserInfo = new AdditionalUserInfo(
                RoleConverter.convertFromRoleType(additionalInfoFragmentData.role),
                additionalInfoFragmentData.roleDescription,
                additionalInfoFragmentData.affiliation,
                additionalInfoFragmentData.graduationYear,
                additionalInfoFragmentData.location,
                new ArrayList<SpecialityCert>()
        );

        final SignUpInfoBase signUpInfo;

        // App sign-ups send the typed password. Every other auth type is sent as a social sign-up
        // carrying the stored socialAuthInfoBase.
        if (authType.equals(AuthType.App)) {
            final AppSignUpGeneralUserInfo generalUserInfo = new AppSignUpGeneralUserInfo(
                    infoFragmentData.emailAddress,
                    infoFragmentData.firstName,
                    infoFragmentData.lastName,
                    additionalInfoFragmentData.userName,
                    registrationData.generalInfoFragmentData.password
            );
            signUpInfo = new AppSignUpInfo(generalUserInfo, additionalUserInfo);
        } else {
            final GeneralUserInfo generalUserInfo = GeneralUserInfo.Factory.signUp(
                    infoFragmentData.emailAddress,
                    infoFragmentData.firstName,
                    infoFragmentData.lastName,
                    additionalInfoFragmentData.userName
            );
            signUpInfo = new SocialSignUpInfo(generalUserInfo, additionalUserInfo, registrationData.socialAuthInfoBase);
        }

        final TaskHandler taskHandler = queueGroundy(SignUpTask.create(signUpInfo, authType));
        // Setting the handler also refreshes task state, which shows the progress fragment and
        // marks registered fragments busy.
        setCurrentTaskHandler(taskHandler);
    }

    private void signUp_end(AuthResponse authResponse, AuthType authType, Exception e) {
        try {
            // Clears the handler without refreshing, so on success the progress fragment stays up
            // during the redirect; the error path refreshes explicitly.
            setCurrentTaskHandler(null, false);

            // Any auth type other than App is logged as Facebook.
            final String authTypeText = authType.equals(AuthType.App) ? "Native" : "Facebook";

            if (e != null) {
                eventsHelper.logSignUpCompleteEvent(authTypeText, false);

                refreshTaskState();
                signUp_end_processError(e);
                return;
            }

            eventsHelper.logSignUpCompleteEvent(authTypeText, true);

            completeAuthAndRedirect(authResponse, 3);
        } catch (Exception f) {
            refreshTaskState();
            alertDialogHelper.showError(f);
        }
    }

    /**
     * Shows a specific message for known API errors. Anything else, including an ApiException
     * without a known detail, goes to handleUnknownException; a null exception does nothing.
     */
    private void signUp_end_processError(Exception exception) {
        if (exception != null) {
            if (exception instanceof ApiException) {
                if (signUp_end_processError((ApiException) exception)) {
                    return;
                }
            }

            handleUnknownException(exception);
        }
    }

    /**
     * Returns true only when it showed a message, which happens only for a taken username.
     */
    private boolean signUp_end_processError(ApiException apiException) {
        final ApiExceptionDetails details = apiException.getDetails();

        if (details.contains(ApiExceptionDetails.Key_UsernameAlreadyExists)) {
            alertDialogHelper.showMessage(R.string.OopsE, R.string.It_looks_like_that_username_is_already_takenD);
            return true;
        } else {
            return false;
        }
    }

    //region Task processing
    private void refreshTaskState() {
        // Syncs the UI with currentTaskHandler: registered fragments get the busy flag, and the
        // progress fragment is shown or hidden to match.
        final boolean isInProgress = isTaskInProgress();

        asyncStateNotificationList.setAsyncState(isInProgress);

        if (isInProgress) {
            showProgressFragment(false);
        } else {
            hideProgressFragment();
        }
    }

    private void cancelTask() {
        // A task that hasn't started yet is stopped; a running one's result is later discarded by
        // isCurrentTask.
        if (!isTaskInProgress()) return;

        Toast.makeText(SignUpActivity.this, R.string.Canceled, Toast.LENGTH_LONG).show();
        currentTaskHandler.cancel(SignUpActivity.this, 0, null);
        // Clearing the handler refreshes the UI and makes isCurrentTask reject the cancelled
        // task's later result.
        setCurrentTaskHandler(null);
    }

    private boolean isTaskInProgress() {
        return currentTaskHandler != null;
    }

    private void setCurrentTaskHandler(TaskHandler taskHandler) {
        setCurrentTaskHandler(taskHandler, true);
    }

    /**
     * Passing false is for signUp_end, which decides for itself whether to refresh.
     */
    private void setCurrentTaskHandler(TaskHandler taskHandler, boolean refreshTaskState) {
        currentTaskHandler = taskHandler;
        if (refreshTaskState) {
            refreshTaskState();
        }
    }

    private boolean isCurrentTask(long taskId) {
        // A result that arrives with no current handler, or with a different id, is stale.
        return isTaskInProgress() && currentTaskHandler.getTaskId() == taskId;
    }
    //endregion
}
