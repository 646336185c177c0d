/*
 * Tests the change-password screen reached from the profile editor, checking the outcome both on
 * screen and by trying real logins on the server. openChangePassword opens the screen for a
 * signed-in user, save fills its three fields and presses Save, and signsIn turns a login call
 * into true or false.
 */
package com.almenia.viralvet.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.changePassword.ChangePasswordActivity_;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Changing the password from the profile editor; the new one signs in, the old one no longer. */
public class ChangePasswordTest extends ProfileJobsBase {

    /**
     * Starts the app signed in, opens the profile editor, taps its change-password button, and
     * returns the activity that tap started.
     */
    private ChangePasswordActivity_ openChangePassword(Host.User user) throws Exception {
        openEditProfile(startSignedIn(user)).findViewById(R.id.changePassword_button).performClick();
        return next(ChangePasswordActivity_.class);
    }

    /**
     * The fields are filled in the order current, new, confirmation before Save is pressed.
     */
    private static void save(Activity screen, String current, String password, String confirmation) {
        type(screen, R.id.oldPassword_editText, current);
        type(screen, R.id.password_editText, password);
        type(screen, R.id.confirmPassword_editText, confirmation);
        toolbarItem(screen, "Save").performClick();
    }

    /**
     * A login that host.call completes counts as accepted. A refused login reaches here as an
     * AssertionError whose message holds "-> 401". Any other failure fails the assertTrue, so a
     * server error never reads as a wrong password.
     */
    private boolean signsIn(Host.User user, String password) {
        try {
            host.call("POST", "/login", null, JsonParser.parseString(
                    "{\"user\":{\"email\":\"" + user.email + "\",\"password\":\"" + password + "\"}}"));
            return true;
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("-> 401"));
            return false;
        }
    }

    @Test
    public void theNewPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        Host.User alice = host.signUp("alice");
        ChangePasswordActivity_ screen = openChangePassword(alice);
        save(screen, Host.PASSWORD, "kennel-cough", "kennel-cough");
        waitUntil("the screen to close", screen::isFinishing);
        // Closing the screen alone is not proof of success, so the confirmation toast is checked
        // too.
        assertTrue("Password changed.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(signsIn(alice, "kennel-cough"));
        assertFalse(signsIn(alice, Host.PASSWORD));
    }

    @Test
    public void mismatchShortAndWrongCurrentPasswordsAreRefusedAndNothingChanges() throws Exception {
        Host.User alice = host.signUp("alice");
        ChangePasswordActivity_ screen = openChangePassword(alice);
        // The confirmation differs by one letter. The positive button dismisses the mismatch
        // dialog and leaves the same screen ready for the next attempt.
        save(screen, Host.PASSWORD, "kennel-cough", "kennel-cogh");
        pressDialogButton(waitForDialog("Passwords Do Not Match"), DialogInterface.BUTTON_POSITIVE);
        // Both fields match here, so only the length check can refuse this four-letter password.
        save(screen, Host.PASSWORD, "flea", "flea");
        pressDialogButton(waitForDialog("New Password Too Short"), DialogInterface.BUTTON_POSITIVE);
        // The new passwords are valid here, so this attempt gets past the mismatch and length
        // checks to the current-password check.
        save(screen, "not-my-password", "kennel-cough", "kennel-cough");
        waitForDialog("Incorrect Password");
        // After all three refusals the screen is still open, and the server still holds the
        // original password.
        assertFalse(screen.isFinishing());
        assertTrue(signsIn(alice, Host.PASSWORD));
        assertFalse(signsIn(alice, "kennel-cough"));
    }
}
