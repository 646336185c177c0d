/*
 * Walks the app from its first start through the tutorial, the sign-in choice and each way of
 * signing in, checking the screens the app opens and what it stores. Accounts, posts and settings
 * are first written on the server through host, so what the app shows can be checked against them;
 * the Facebook login and Graph answers come from AuthTestBase.
 */
package com.almenia.viralvet.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.ChooseSignInUpActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.SignInActivity_;
import com.almenia.viralvet.activities.SignUpActivity_;
import com.almenia.viralvet.activities.forgotPassword.ForgotPasswordActivity_;
import com.almenia.viralvet.activities.start.TutorialActivity_;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.properties.Preferences_;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The first-run tutorial, the sign-in choice and signing in, from the app's start. */
public class SignInJobsTest extends AuthTestBase {

    @Test
    public void tutorialClosedWithGetStartedIsNotShownOnTheNextStart() {
        // The cast relies on a fresh install starting at the tutorial.
        TutorialActivity_ tutorial = (TutorialActivity_) startApp();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        // Jumps straight to the last page, the only one where Get Started shows and Skip is
        // hidden.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitUntil("get started on the last page", () -> tutorial.findViewById(R.id.getStarted_button).isShown());
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.skipButton_view).getVisibility());
        click(tutorial, R.id.getStarted_button);
        assertTrue(tutorial.isFinishing());
        // Closing with Get Started clears the showTutorial preference, which is why the second
        // start below lands on the choice screen instead of the tutorial.
        assertFalse(new Preferences_(app).showTutorial().get());
        next(ChooseSignInUpActivity_.class);

        Activity second = startApp();
        assertEquals(ChooseSignInUpActivity_.class, second.getClass());
    }

    @Test
    public void choiceOpensSignInAndSignUp() {
        ChooseSignInUpActivity_ choice = startAtChoice();
        click(choice, R.id.signIn_button);
        SignInActivity_ signIn = next(SignInActivity_.class);
        waitUntil("the sign-in form", () -> signIn.findViewById(R.id.password_editText) != null);
        // The choice screen is clicked again after sign-in opened, so it has to stay alive behind
        // the sign-in screen.
        click(choice, R.id.signUp_button);
        SignUpActivity_ signUp = next(SignUpActivity_.class);
        waitUntil("the sign-up form", () -> signUp.findViewById(R.id.firstName_editText) != null);
    }

    @Test
    public void signInWithEmailOpensTheMainScreenWithTheUsersFeed() {
        Host.User alice = host.signUp("alice");
        // The post and the settings are stored before the app signs in, so the feed text can only
        // come from what the server holds for alice.
        host.post(alice, "Limping beagle, three years old");
        host.call("PATCH", "/settings", alice, JsonParser.parseString("{\"selectedSpecies\":[{\"id\":11}]}"));

        SignInActivity_ signIn = openSignIn();
        type(signIn, R.id.emailAddress_editText, alice.email);
        type(signIn, R.id.password_editText, Host.PASSWORD);
        click(signIn, R.id.signIn_button);

        NavigationActivity_ main = await(NavigationActivity_.class);
        waitForText(main, "Limping beagle, three years old");
        // The id the app keeps must be the one the server gave at sign-up.
        assertEquals(alice.id, (int) AuthManager_.getInstance_(app).getGeneralUserInfo().id);
    }

    @Test
    public void signInWithFacebookOpensTheMainScreen() throws Exception {
        // Only the server account is made here; the Facebook login screen then answers with the
        // same token.
        registerFacebookUser("501", "carol@clinic.example", "carol");
        SignInActivity_ signIn = openSignIn();
        click(signIn, R.id.facebook_button);
        facebookLogsIn(signIn, token("501", "carol@clinic.example"));

        await(NavigationActivity_.class);
        assertEquals("carol@clinic.example", AuthManager_.getInstance_(app).getGeneralUserInfo().emailAddress);
    }

    @Test
    public void forgotPasswordSendsTheResetMailToTheTypedAddress() {
        Host.User alice = host.signUp("alice");
        SignInActivity_ signIn = openSignIn();
        type(signIn, R.id.emailAddress_editText, alice.email);
        click(signIn, R.id.forgotPassword_imageView);

        ForgotPasswordActivity_ forgot = next(ForgotPasswordActivity_.class);
        waitUntil("the address filled in", () -> forgot.findViewById(R.id.emailAddress_editText) != null);
        // The address typed on the sign-in screen is carried over to the reset screen.
        assertEquals(alice.email, ((android.widget.TextView) forgot.findViewById(R.id.emailAddress_editText)).getText().toString());
        click(forgot, R.id.resetPassword_button);

        waitUntil("the reset screen closed", forgot::isFinishing);
        assertEquals(text(R.string.Password_Reset_Email_Sent), ShadowToast.getTextOfLatestToast());
        // Reads the mails the server sent to alice; the last one must be the reset mail, and an
        // empty list fails the test on the index.
        com.google.gson.JsonArray mails = host.call("GET", "/test/outbox?email=" + alice.email, null, null).getAsJsonArray();
        assertEquals("Reset your password", mails.get(mails.size() - 1).getAsJsonObject().get("subject").getAsString());
    }
}
