package com.almenia.viralvet.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almenia.viralvet.AppTestBase;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.ChooseSignInUpActivity_;
import com.almenia.viralvet.activities.SignInActivity_;
import com.almenia.viralvet.activities.SignUpActivity_;
import com.almenia.viralvet.activities.start.TutorialActivity_;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in and sign-up jobs: the way from the app's start to its sign-in choice, typing and
 * dialogs, and the Facebook app's part (its login screen and its Graph "me" answer), which is the
 * host's.
 */
@Config(shadows = AuthTestBase.FacebookGraph.class)
abstract class AuthTestBase extends AppTestBase {

    /** Starts the app on a fresh install, closes the tutorial with "Skip" and returns the choice screen. */
    protected ChooseSignInUpActivity_ startAtChoice() {
        Activity tutorial = startApp();
        assertEquals(TutorialActivity_.class, tutorial.getClass());
        click(tutorial, R.id.skipButton_view);
        return next(ChooseSignInUpActivity_.class);
    }

    protected SignInActivity_ openSignIn() {
        ChooseSignInUpActivity_ choice = startAtChoice();
        click(choice, R.id.signIn_button);
        SignInActivity_ signIn = next(SignInActivity_.class);
        waitUntil("the sign-in form", () -> signIn.findViewById(R.id.emailAddress_editText) != null);
        return signIn;
    }

    /** Waits until the app starts the screen of the class and opens it. */
    protected <T extends Activity> T await(Class<T> expected) {
        started(expected.getName());
        return next(expected);
    }

    /** Waits until the screen that the app started last is of the class name; returns its intent. */
    private Intent started(String className) {
        waitUntil(className + " started", () -> shadowOf(app).peekNextStartedActivity() != null
                && className.equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(app).peekNextStartedActivity();
    }

    protected SignUpActivity_ openSignUp() {
        ChooseSignInUpActivity_ choice = startAtChoice();
        click(choice, R.id.signUp_button);
        SignUpActivity_ signUp = next(SignUpActivity_.class);
        waitUntil("the sign-up form", () -> signUp.findViewById(R.id.firstName_editText) != null);
        return signUp;
    }

    /** Fills in the first sign-up page and continues. */
    protected static void generalInfo(Activity signUp, String first, String last, String email, String password, String confirm) {
        type(signUp, R.id.firstName_editText, first);
        type(signUp, R.id.lastName_editText, last);
        type(signUp, R.id.emailAddress_editText, email);
        type(signUp, R.id.password_editText, password);
        type(signUp, R.id.confirmPassword_editText, confirm);
        click(signUp, R.id.continue_button);
    }

    protected static void awaitAdditionalInfo(Activity signUp) {
        waitUntil("the additional info page", () -> signUp.findViewById(R.id.userName_editText) != null
                && signUp.findViewById(R.id.userName_editText).isShown());
    }

    /**
     * Taps the role field and the role's row in the list it opens. The field counts only a tap
     * shorter than 200 ms of wall time, which the first touch in a test may take, so it taps again.
     */
    protected static void pickRole(Activity signUp, String role) {
        AutoCompleteTextView spinner = signUp.findViewById(R.id.role_spinner);
        for (int tap = 0; tap < 3 && !spinner.isPopupShowing(); tap++) {
            long now = SystemClock.uptimeMillis();
            spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            spinner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (role.equals(list.getAdapter().getItem(i))) {
                assertTrue(list.performItemClick(list.getAdapter().getView(i, null, list), i, i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no role " + role);
    }

    /** Fills in the second sign-up page, agrees to the terms and completes the registration. */
    protected static void additionalInfo(Activity signUp, String userName, String role, String school) {
        awaitAdditionalInfo(signUp);
        type(signUp, R.id.userName_editText, userName);
        if (role != null) pickRole(signUp, role);
        if (school != null) type(signUp, R.id.vetSchool_editText, school);
        type(signUp, R.id.location_editText, "Ithaca, NY");
        signUp.findViewById(R.id.termsOfServiceAgree_checkBox).performClick();
        click(signUp, R.id.completeRegistration_button);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    /** Taps the dialog's button with the caption. */
    protected static void press(Dialog dialog, String caption) {
        TextView button = findText(dialog.getWindow().getDecorView(), caption);
        assertNotNull(caption, button);
        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(int id) {
        return app.getString(id);
    }

    protected static JsonObject json(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) object.addProperty(pairs[i], pairs[i + 1]);
        return object;
    }

    /** Someone who signed up with Facebook on another device. */
    protected void registerFacebookUser(String id, String email, String username) {
        JsonObject body = social(token(id, email));
        body.add("generalUserInfo", json("email", email, "firstName", "Dr", "lastName", username, "username", username));
        body.add("additionalUserInfo", json("role", "Veterinarian"));
        host.call("POST", "/users/social", null, body);
    }

    /** The social part of a Facebook sign-in or sign-up request, as the app sends it. */
    protected static JsonObject social(String token) {
        JsonObject body = new JsonObject();
        body.add("social", json("type", "facebook", "access_token", token));
        return body;
    }

    // ---------------------------------------------------------------------------------------------
    // The Facebook app (the host's): its login screen answers with a token, its Graph API with the
    // profile. Tokens are "fb:<id>:<email>", which the server stand-in understands too.

    /** Facebook profiles by token: first_name, last_name, email. */
    static final Map<String, JSONObject> PROFILES = new HashMap<>();

    protected static void facebookUser(String id, String email, String firstName, String lastName) throws Exception {
        PROFILES.put(token(id, email), new JSONObject().put("id", id).put("email", email)
                .put("first_name", firstName).put("last_name", lastName));
    }

    protected static String token(String id, String email) {
        return "fb:" + id + ":" + email;
    }

    /** The user logs in on the Facebook login screen that the app opened; it returns their token. */
    protected void facebookLogsIn(Activity activity, String token) throws Exception {
        Intent login = started("com.facebook.FacebookActivity");
        shadowOf(app).getNextStartedActivity();
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        String id = token.split(":")[1];
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), id,
                List.of("public_profile", "email"), null, null, AccessTokenSource.WEB_VIEW, null, new Date(), null);
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        Method create = result.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);
        Bundle extras = new Bundle();
        extras.putParcelable("com.facebook.LoginFragment:Result", (android.os.Parcelable) create.invoke(null, request, accessToken));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Graph API of the Facebook host: "me" answers the token's profile, anything else fails. */
    @Implements(className = "com.facebook.GraphRequest", isInAndroidSdk = false)
    public static class FacebookGraph {
        @RealObject
        GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            JSONObject profile = request.getAccessToken() == null ? null : PROFILES.get(request.getAccessToken().getToken());
            GraphResponse response = "me".equals(request.getGraphPath()) && profile != null
                    ? new GraphResponse(request, null, profile.toString(), profile)
                    : new GraphResponse(request, null, new FacebookRequestError(100, "OAuthException", "Unknown path " + request.getGraphPath()));
            new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
            return null;
        }
    }
}
