/*
 * Drives the sign-in and reset screens into each refusal in turn, reading the dialog that each
 * refusal shows and closing it with OK before the next try. The attempts run on the same screen,
 * from the form's own checks to the server's answers. The refusal tests end by checking that the
 * screen stayed open and no one is signed in. The others check where the app went instead.
 */
package com.almenia.viralvet.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.SignInActivity_;
import com.almenia.viralvet.activities.SignUpActivity_;
import com.almenia.viralvet.activities.forgotPassword.ForgotPasswordActivity_;
import com.almenia.viralvet.managers.auth.AuthManager_;

import org.junit.Test;

/** The rules that signing in rests on: the form's own checks, the server's refusals, unknown Facebook users, recreation. */
public class SignInRulesTest extends AuthTestBase {

    @Test
    public void signInRefusesEmptyOrShortFieldsAndShowsTheServersRefusals() throws Exception {
        Host.User alice = host.signUp("alice");
        registerFacebookUser("801", "gail@clinic.example", "gail");
        SignInActivity_ signIn = openSignIn();

        signInAs(signIn, "", Host.PASSWORD, text(R.string.Don_t_forget_your_email_address));
        signInAs(signIn, alice.email, "", text(R.string.Dont_forget_to_enter_your_password));
        // "abc" has three characters, below the minimum the message names, so the form refuses it
        // before asking the server.
        signInAs(signIn, alice.email, "abc", text(R.string.Please_provide_a_password_that_is_more_than_five_charactersD));
        // From here the form's checks pass and the refusals come from the server: wrong password,
        // unknown address, and an address registered through Facebook.
        signInAs(signIn, alice.email, "wrong-password", text(R.string.Invalid_Login));
        signInAs(signIn, "nobody@clinic.example", Host.PASSWORD, text(R.string.No_Account_Found));
        signInAs(signIn, "gail@clinic.example", Host.PASSWORD, text(R.string.Existing_Facebook_Account));

        click(signIn, R.id.facebook_button);
        // The token's id is no registered Facebook account, but its address is alice's e-mail
        // account, so the app reports that the account already exists.
        facebookLogsIn(signIn, token("802", alice.email));
        press(waitForDialog(text(R.string.ViralVet_Account_Already_Exists)), text(R.string.OK));

        assertFalse(signIn.isFinishing());
        assertFalse(AuthManager_.getInstance_(app).isSignedIn());
    }

    @Test
    public void aSignInUnderWayWhenTheScreenIsRecreatedStillEndsOnTheMainScreen() {
        Host.User alice = host.signUp("alice");
        SignInActivity_ signIn = openSignIn();
        type(signIn, R.id.emailAddress_editText, alice.email);
        type(signIn, R.id.password_editText, Host.PASSWORD);
        // The click and the recreation both run inside server.holding; the main screen is still
        // expected afterwards.
        server.holding(() -> {
            click(signIn, R.id.signIn_button);
            recreate(signIn);
        });
        await(NavigationActivity_.class);
        assertTrue(AuthManager_.getInstance_(app).isSignedIn());
    }

    @Test
    public void unknownFacebookUserIsLedToSignUpWithTheProfileFilledIn() throws Exception {
        // Only the Graph profile is made, with no server account, so the server does not know this
        // Facebook user.
        facebookUser("703", "finn@clinic.example", "Finn", "Ortiz");
        SignInActivity_ signIn = openSignIn();
        click(signIn, R.id.facebook_button);
        facebookLogsIn(signIn, token("703", "finn@clinic.example"));
        press(waitForDialog(text(R.string.Cant_Find_Account)), text(R.string.Continue_with_Registration));

        SignUpActivity_ signUp = await(SignUpActivity_.class);
        assertTrue(signIn.isFinishing());
        // The profile's e-mail was checked as free and the first page passed without asking anything.
        awaitAdditionalInfo(signUp);
    }

    @Test
    public void forgotPasswordRefusesABadAddressAndAFacebookAccount() throws Exception {
        registerFacebookUser("901", "hugo@clinic.example", "hugo");
        SignInActivity_ signIn = openSignIn();
        click(signIn, R.id.forgotPassword_imageView);
        ForgotPasswordActivity_ forgot = next(ForgotPasswordActivity_.class);

        resetFor(forgot, "", text(R.string.Don_t_forget_your_email_address));
        // An address with no dot after the @ fails the screen's own format check.
        resetFor(forgot, "hugo@clinic", text(R.string.Your_email_address_doesn_t_look_quite_rightD_Please_reviewD));
        // This refusal is compared as literal text, not as a string resource.
        resetFor(forgot, "nobody@clinic.example", "We couldn't find an account with that email address.");
        resetFor(forgot, "hugo@clinic.example", text(R.string.Cannot_Reset_Password));
        assertFalse(forgot.isFinishing());
    }

    /**
     * Both fields are overwritten on each try, so nothing from the last attempt remains; the
     * dialog must show the expected text and is closed with OK.
     */
    private void signInAs(SignInActivity_ signIn, String email, String password, String shown) {
        type(signIn, R.id.emailAddress_editText, email);
        type(signIn, R.id.password_editText, password);
        click(signIn, R.id.signIn_button);
        press(waitForDialog(shown), text(R.string.OK));
    }

    private void resetFor(ForgotPasswordActivity_ forgot, String email, String shown) {
        type(forgot, R.id.emailAddress_editText, email);
        click(forgot, R.id.resetPassword_button);
        press(waitForDialog(shown), text(R.string.OK));
    }
}
