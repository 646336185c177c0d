/*
 * Wraps Facebook login for a view. It requests the public_profile and email read permissions,
 * receives the result through a CallbackManager fed from onActivityResult, and passes the access
 * token to the view as FacebookAuthInfo. A flag marks that this presenter asked for a login; the
 * flag is kept in the saved bundle, and only a success that arrives while it is set reaches the
 * view. Inviting friends skips the login when an access token already exists.
 */
package com.almenia.viralvet.presenters;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnonia.support.presenters.PresenterBase;
import com.almenia.viralvet.data.api.restobjects.auth.FacebookAuthInfo;

import java.util.Arrays;
import java.util.List;

public class FacebookSessionPresenter extends PresenterBase<IFacebookSessionView>
        implements IFacebookSessionPresenter {

    private static final String Key_IsFacebookOpenSessionRequested = "Key_IsFacebookOpenSessionRequested";

    private CallbackManager callbackManager;
    private LoginManager loginManager;

    private boolean isFacebookLogInRequested;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(Key_IsFacebookOpenSessionRequested, isFacebookLogInRequested);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The callback field is already set when this runs, because field initializers run at
        // construction, before onCreate.
        setupFacebookSdk();

        if (bundle != null) {
            isFacebookLogInRequested = bundle.getBoolean(Key_IsFacebookOpenSessionRequested);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the SDK and is reported as handled, whatever its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        return true;
    }

    @Override
    public void facebookLogInWithReadPermissions(Fragment fragment) {
        // Any current session is logged out before the new login starts.
        loginManager.logOut();
        isFacebookLogInRequested = true;
        List permissionsList = Arrays.asList("public_profile", "email");

        loginManager.logInWithReadPermissions(fragment, permissionsList);
    }

    @Override
    public void inviteFriendsViaFacebook(Fragment fragment) {
        if (AccessToken.getCurrentAccessToken() != null) {
            // With a token present, the view is told at once but with null auth info; after a
            // fresh login, it gets the token instead.
            facebookPerformAction(null);
        } else {
            facebookLogInWithReadPermissions(fragment);
        }
    }

    private void setupFacebookSdk() {
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();

        loginManager.registerCallback(callbackManager, loginResultFacebookCallback);
    }

    //region Facebook

    private void facebookPerformAction(FacebookAuthInfo facebookAuthInfo) {
        isFacebookLogInRequested = false;
        getView().onFacebookSessionOpened(facebookAuthInfo);
    }

    private FacebookCallback<LoginResult> loginResultFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // A success that arrives while no login was requested is ignored.
            if (!isFacebookLogInRequested) {
                return;
            }
            FacebookAuthInfo fai = new FacebookAuthInfo(loginResult.getAccessToken().getToken());
            facebookPerformAction(fai);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException exception) {
            // Errors are shown as a long toast and recorded to Crashlytics; the request flag stays
            // set.
            Toast.makeText(getView().getActivity(),
                    "Something went wrong " + exception.getMessage(),
                    Toast.LENGTH_LONG)
                    .show();
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    };

    //endregion
}
