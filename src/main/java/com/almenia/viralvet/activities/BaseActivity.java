/*
 * Shared base for the app's screens. It holds an alert dialog helper for the activity's lifetime,
 * turns exceptions into user feedback, picks transition animations, opens the post editor and
 * signs the user out. handleException tries known cases in order: an expired session (sign out),
 * then no internet, then timeout. Only after those does it optionally show any other error in a
 * dialog. A layout may include a no-internet overlay view, and while it is visible, back presses
 * and the options menu act on it instead of the screen.
 */
package com.almenia.viralvet.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.post.EditPostActivity_;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.exceptions.ApiExceptionDetails;
import com.almenia.viralvet.data.tasks.points.GetUserPointsTask;
import com.almenia.viralvet.inject.DaggerModules;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.auth.IAuthManager;
import com.almenia.viralvet.managers.levelup.LevelUpManager_;
import com.almenia.viralvet.managers.popup.PopupManager;
import com.almenia.viralvet.managers.rateus.RateUsManager;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.ExceptionTypeDetector;
import com.almenia.viralvet.utils.KeyboardHelper_;

import dagger.ObjectGraph;

public class BaseActivity extends com.telnonia.support.ui.BaseActivity
{
    /**
     * Codes for overridePendingTransition(int). Default leaves the system animation untouched, and
     * any value outside 0 to 4 throws.
     */
    public static final int TransitionType_Default = 0;
    public static final int TransitionType_Fade = 1;
    public static final int TransitionType_Slide = 2;
    public static final int TransitionType_SlideBack = 3;
    public static final int TransitionType_SlideUp = 4;

    /**
     * Set in onCreate and nulled in onDestroy, so error dialogs can only be shown between those
     * two callbacks.
     */
    private AlertDialogHelper alertDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        alertDialogHelper = AlertDialogHelper_.getInstance_(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Dismisses any open dialog before the reference is dropped.
        alertDialogHelper.dismissDialog();
        alertDialogHelper = null;
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);

        // Looked up only after the layout is inflated. Layouts without the overlay skip this, and
        // a tap on the overlay hides it.
        View noInternetAccessView = getNoInternetAccessView();
        if (noInternetAccessView != null)
        {
            noInternetAccessView.setClickable(true);
            noInternetAccessView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    hideNoInternetAccessView();
                }
            });
        }
    }

    /**
     * The first call shows the post popup once and records that it was seen. Later calls instead
     * queue a points fetch, asking it to raise the rate-us launch score only when the rate-us
     * state equals 101.
     */
    public void showPopupAfterPostCreation(AuthManager authManager, PopupManager popupManager, RateUsManager rateUsManager)
    {
    	Integer userId = authManager.getGeneralUserInfo().id;
        if (!popupManager.getIsUserSawPostPopupDialog())
        {
            popupManager.setIsUserSawPostPopupDialog(true);
            PopupDialogActivity.createAndShowPopup(this, 0, userId);
        }
        else
        {
            boolean increaseRateUsLaunchScore = rateUsManager.getRateUsState() == 101;
            Application appContext = getApplication();
            // Both the callback and the queue are bound to the application context rather than to
            // this activity.
            GetUserPointsTask.create(userId, increaseRateUsLaunchScore).callback(appContext).queueUsing(appContext);
        }
    }

    /**
     * All createNewPost overloads go through startEditPostActivity. Without a resultCode the
     * editor starts without expecting a result.
     */
    public void createNewPost()
    {
        startEditPostActivity(EditPostActivity_.intent(this), null, null);
    }

    public void createNewPost(int resultCode)
    {
        startEditPostActivity(EditPostActivity_.intent(this), null, resultCode);
    }

    public void createNewPost(long levelUpId, int resultCode)
    {
    	// levelUpId is passed in the postId slot, so it reaches the intent as the postId extra.
    	startEditPostActivity(EditPostActivity_.intent(this), levelUpId, resultCode);
    }

    public IApi getApi()
    {
        // Builds a new API instance from the application context on every call.
        return ApiFactory.create(getApplicationContext()).createApi();
    }

    /**
     * Returns true when the exception was dealt with, either as a known case or by showing it in a
     * dialog when showAndHandleUnknownException is set. Returning false leaves the handling to the
     * caller.
     */
    public boolean handleException(Exception e, boolean showAndHandleUnknownException)
    {
        if (handleKnownException(e))
        {
            return true;
        }

        if (showAndHandleUnknownException)
        {
            handleAndShowUnknownException(e);
            return true;
        }

        return false;
    }

    public void handleUnknownException(Exception e)
    {
        handleException(e, true);
    }

    public AlertDialogHelper alertDialogHelper()
    {
        return alertDialogHelper;
    }

    private Object[] getDaggerModules()
    {
        return DaggerModules.instance().getModules();
    }

    /**
     * Creates a new object graph on every call and injects this activity's fields from it.
     */
    private void inject(Object... modules)
    {
        ObjectGraph.create(modules).inject(this);
    }

    protected void inject()
    {
        inject(getDaggerModules());
    }

    protected void performSignOut()
    {
        IAuthManager authManager = AuthManager_.getInstance_(this);

        // Backend steps run only for a signed-in user, but the redirect below happens either way.
        // Spent time is reported with the user id ahead of signOut.
        if (authManager.isSignedIn())
        {
            com.almenia.viralvet.app.Application application = (com.almenia.viralvet.app.Application) getApplication();
            int userId = authManager.getGeneralUserInfo().id;
            
            application.spentTimeInAppMonitor.sendSpentTimeToBackend(authManager, true, userId);
            
            authManager.setPostSortingMethod(0);

            authManager.signOut();

            // Also ends the Facebook SDK login session and clears level-up data.
            LoginManager.getInstance().logOut();
            LevelUpManager_.getInstance_(this).clearData();
        }

        // Clearing the task leaves no screen of the signed-out session on the back stack.
        ChooseSignInUpActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    protected void overridePendingTransition()
    {
        overridePendingTransition(TransitionType_Fade);
    }

    /**
     * Maps a transition code to an enter/exit animation pair. For example, Slide (2) uses
     * slide_left1 to enter and slide_left2 to exit, while an unknown code such as 5 throws
     * IllegalArgumentException.
     */
    public void overridePendingTransition(int transitionType)
    {
        if (transitionType == TransitionType_Default)
        {
            return;
        }

        int enterAnim;
        int exitAnim;

        if (transitionType == TransitionType_Fade)
        {
            enterAnim = R.anim.activity_fade_in;
            exitAnim = R.anim.activity_no_animation;
        }
        else if (transitionType == TransitionType_Slide)
        {
            enterAnim = R.anim.slide_left1;
            exitAnim = R.anim.slide_left2;
        }
        else if (transitionType == TransitionType_SlideBack)
        {
            enterAnim = R.anim.slide_right1;
            exitAnim = R.anim.slide_right2;
        }
        else if (transitionType == TransitionType_SlideUp)
        {
            enterAnim = R.anim.activity_open_enter;
            exitAnim = R.anim.activity_open_exit;
        }
        else
        {
            throw new IllegalArgumentException("Unknown transitionType");
        }

        overridePendingTransition(enterAnim, exitAnim);
    }

    public void startEditPostActivity(EditPostActivity_.IntentBuilder_ intentBuilder, Long postId, Integer resultCode)
    {
        // A null postId opens the editor empty; createNewPost always passes null unless given a
        // levelUpId.
        if (postId != null)
        {
            intentBuilder.postId(postId);
        }

        if (resultCode == null)
        {
            intentBuilder.start();
        }
        else
        {
            intentBuilder.startForResult(resultCode);
        }

        // The slide-up animation is applied right after the start call.
        overridePendingTransition(TransitionType_SlideUp);
    }

    /**
     * Order matters: the expired-session check runs first, so sign-out takes priority over the
     * network and timeout messages.
     */
    private boolean handleKnownException(Exception e)
    {
        if (handleUnauthorizedError(e))
        {
            return true;
        }

        if (handleNoInternetAccessError(e))
        {
            return true;
        }

        if (handleTimeoutError(e))
        {
            return true;
        }

        return false;
    }

    private void handleAndShowUnknownException(Exception e)
    {
        if (e instanceof ApiException)
        {
            showException((ApiException) e);
        }
        else
        {
            showException(e);
        }
    }

    private boolean handleTimeoutError(Exception e)
    {
        // Matches only an ApiException whose message is exactly "timeout".
        if (e instanceof ApiException && "timeout".equals(((ApiException) e).getMessage()))
        {
            showException(getString(R.string.Timeout_expired_Please_check_your_connection), null);
            return true;
        }

        return false;
    }

    private boolean handleNoInternetAccessError(Exception e)
    {
        if (ExceptionTypeDetector.isNoInternetException(e))
        {
            // The exception is recorded in Crashlytics before the user sees any feedback.
            FirebaseCrashlytics.getInstance().recordException(e);
            showNoInternetError();
            return true;
        }

        return false;
    }

    private boolean handleUnauthorizedError(Exception e)
    {
        // An ApiException whose details contain the "Incorrect session hash" text counts as an
        // expired session and triggers sign-out.
        if (e instanceof ApiException && ((ApiException) e).getDetails() != null
                && ((ApiException) e).getDetails().contains("Incorrect session hash"))
        {
            performSignOut();
            return true;
        }
        else
        {
            return false;
        }
    }

    private void showNoInternetError()
    {
        // Prefers the in-layout overlay; screens without one get an error dialog instead.
        if (isNoInternetAccessViewExists())
        {
            showNoInternetAccessView();
        }
        else
        {
            showException(getString(R.string.No_internet_accessE), null);
        }
    }

    private void showException(ApiException e)
    {
        // Details are listed one per line under a DETAILS heading, so errors "A" and "B" become
        // "DETAILS:\nA\nB" after trim. With no details or no errors the builder stays empty, and
        // the dialog shows the message followed by two newlines.
        StringBuilder detailsStringBuilder = new StringBuilder();

        ApiExceptionDetails details = e.getDetails();
        if (details != null && !details.errors.isEmpty())
        {
            detailsStringBuilder.append(getString(R.string.DETAILS)).append(":\n");
            for (String errorMessage : details.errors)
            {
                detailsStringBuilder.append(errorMessage).append("\n");
            }
        }

        showException(e.getMessage(), detailsStringBuilder.toString().trim());
    }

    private void showException(Exception e)
    {
        showException(e.getMessage(), null);
    }

    private void showException(String message, String details)
    {
        // With null details the dialog shows only the message; otherwise two newlines separate
        // message and details.
        if (details == null)
        {
            alertDialogHelper.showError(message);
        }
        else
        {
            alertDialogHelper.showError(message + "\n\n" + details);
        }
    }

    @Override
    public void onBackPressed()
    {
        View noInternetAccessView = getNoInternetAccessView();
        // Back first closes a visible overlay instead of leaving the screen.
        if (noInternetAccessView != null && noInternetAccessView.getVisibility() == View.VISIBLE)
        {
            hideNoInternetAccessView();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        View noInternetAccessView = getNoInternetAccessView();
        if (noInternetAccessView != null && noInternetAccessView.getVisibility() == View.VISIBLE)
        {
            // Hides every menu item while the overlay covers the screen. Showing or hiding the
            // overlay calls invalidateOptionsMenu, so this check runs again.
            menu.clear();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Hides the soft keyboard when Up is pressed, then falls through to the default handling.
        if (item.getItemId() == android.R.id.home)
        {
            KeyboardHelper_.getInstance_(this).hideKeyboard(this);
        }

        return super.onOptionsItemSelected(item);
    }

    private View getNoInternetAccessView()
    {
        return findViewById(R.id.noInternetAccess_view);
    }

    private boolean isNoInternetAccessViewExists()
    {
        return getNoInternetAccessView() != null;
    }

    private void showNoInternetAccessView()
    {
        View view = getNoInternetAccessView();
        // Dereferences the view directly, so callers must first confirm that the overlay exists.
        view.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    private void hideNoInternetAccessView()
    {
        View view = getNoInternetAccessView();
        // Returns quietly when the layout has no overlay.
        if (view == null)
        {
            return;
        }

        view.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }
}
