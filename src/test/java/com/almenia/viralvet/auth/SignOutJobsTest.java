/*
 * Checks the two ways the app returns to the sign-in choice: the drawer's log-out button and a
 * session whose account the server has deleted. Both end on the choice screen with the AuthManager
 * signed out.
 */
package com.almenia.viralvet.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.ChooseSignInUpActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.start.TutorialActivity_;
import com.almenia.viralvet.managers.auth.AuthManager_;

import org.junit.Test;

/** Signing out from the drawer, and being signed out when the server no longer knows the session. */
public class SignOutJobsTest extends AuthTestBase {

    @Test
    public void logOutInTheDrawerLeadsBackToTheSignInChoice() throws Exception {
        Host.User alice = host.signUp("alice");
        NavigationActivity_ main = startSignedIn(alice);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Opened without animation, so the log-out button is shown at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(main.findViewById(R.id.logOut_button).isShown());
        click(main, R.id.logOut_button);

        ChooseSignInUpActivity_ choice = await(ChooseSignInUpActivity_.class);
        assertFalse(AuthManager_.getInstance_(app).isSignedIn());
        assertTrue(choice.findViewById(R.id.signIn_button).isShown());
        // Each answered call is matched by its "POST /timeInApp " prefix and alice's id in its
        // text, so logging out has to send her time in app.
        waitUntil("the time in the app sent", () -> server.answered().stream().anyMatch(call -> call.startsWith("POST /timeInApp ")
                && call.contains("\"userId\":" + alice.id)));
    }

    @Test
    public void anUnknownSessionSignsTheUserOut() throws Exception {
        Host.User alice = host.signUp("alice");
        signInApp(alice);
        // Deleting the account on the server leaves the app holding a session for a user that no
        // longer exists.
        host.call("DELETE", "/users/" + alice.id, alice, null);
        // The app still starts at the tutorial, which passes on to the main screen before the
        // refusal sends it to the choice.
        assertEquals(TutorialActivity_.class, startApp().getClass());
        next(NavigationActivity_.class);

        await(ChooseSignInUpActivity_.class);
        assertFalse(AuthManager_.getInstance_(app).isSignedIn());
    }
}
