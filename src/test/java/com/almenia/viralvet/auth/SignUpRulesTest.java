/*
 * Drives both sign-up pages into each refusal, expecting a dialog with the right text and closing
 * it with OK, then checks that the user stayed on the page and was not signed in. An account made
 * through host beforehand provides the used address and username. A Facebook account the server
 * already knows shows the way from sign-up to sign-in.
 */
package com.almenia.viralvet.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.SignInActivity_;
import com.almenia.viralvet.activities.SignUpActivity_;
import com.almenia.viralvet.managers.auth.AuthManager_;

import org.junit.Test;

/** The rules that signing up rests on: each page's checks, the server's refusals, a known Facebook account. */
public class SignUpRulesTest extends AuthTestBase {

    @Test
    public void firstPageRefusesMissingNamesUnequalPasswordsAndAUsedAddress() {
        Host.User alice = host.signUp("alice");
        SignUpActivity_ signUp = openSignUp();

        // Each case differs from a valid page in one field only, so the dialog shows which check
        // fired.
        generalInfo(signUp, "", "Reyes", "dana@clinic.example", "kitten9", "kitten9");
        press(waitForDialog(text(R.string.What_s_your_first_name_Q)), text(R.string.OK));
        generalInfo(signUp, "Dana", "Reyes", "dana@clinic.example", "kitten9", "kitten8");
        press(waitForDialog(text(R.string.Passwords_Do_Not_Match)), text(R.string.OK));
        // Alice's address makes the server refuse it as already used.
        generalInfo(signUp, "Dana", "Reyes", alice.email, "kitten9", "kitten9");
        press(waitForDialog(text(R.string.This_email_address_has_already_been_usedD)), text(R.string.OK));

        assertTrue(signUp.findViewById(R.id.continue_button).isShown());
    }

    @Test
    public void secondPageNeedsARoleAStudentsYearTheTermsAndAFreeUsername() {
        host.signUp("alice");
        SignUpActivity_ signUp = openSignUp();
        generalInfo(signUp, "Dana", "Reyes", "dana@clinic.example", "kitten9", "kitten9");
        awaitAdditionalInfo(signUp);
        type(signUp, R.id.userName_editText, "alice");

        // The checks come one at a time in this order: role, the graduation year for a student,
        // the terms, then the username that alice already holds.
        complete(signUp, text(R.string.Please_select_your_roleD));
        pickRole(signUp, "Veterinary Student");
        complete(signUp, text(R.string.What_year_do_you_plan_on_graduating));
        pickRole(signUp, "Veterinarian");
        complete(signUp, text(R.string.You_can_t_proceed_without_agreeing_to_the_Terms_of_ServiceD_Don_t_forget_to_check_the_boxD));
        // Clicked once, so the box is checked for the last attempt.
        signUp.findViewById(R.id.termsOfServiceAgree_checkBox).performClick();
        complete(signUp, text(R.string.It_looks_like_that_username_is_already_takenD));

        assertFalse(AuthManager_.getInstance_(app).isSignedIn());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void facebookSignUpOfARegisteredAccountSignsInInstead() throws Exception {
        // Both the server account and the Graph profile exist, so the app finds the account and
        // offers to sign in.
        registerFacebookUser("611", "ivy@clinic.example", "ivy");
        facebookUser("611", "ivy@clinic.example", "Ivy", "Lane");
        SignUpActivity_ signUp = openSignUp();
        click(signUp, R.id.facebook_button);
        facebookLogsIn(signUp, token("611", "ivy@clinic.example"));
        press(waitForDialog(text(R.string.It_looks_like_you_already_have_a_ViralVet_account_through_Facebook)), text(R.string.Yes));

        assertTrue(signUp.isFinishing());
        await(SignInActivity_.class);
        await(NavigationActivity_.class);
        assertEquals("ivy@clinic.example", AuthManager_.getInstance_(app).getGeneralUserInfo().emailAddress);
    }

    private void complete(SignUpActivity_ signUp, String shown) {
        click(signUp, R.id.completeRegistration_button);
        press(waitForDialog(shown), text(R.string.OK));
    }
}
