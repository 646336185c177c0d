/*
 * Opens the invite screen through the drawer's invite button and checks the intents it starts: an
 * e-mail chooser that wraps a mailto send, and an SMS view intent. Both carry the same invitation
 * text. Results are fed back through Robolectric's shadow activity. The first return brings up a
 * points popup, and the second, from SMS, makes the app request the user's points instead of
 * showing the popup again.
 */
package com.almenia.viralvet.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.PopupDialogActivity_;
import com.almenia.viralvet.fragments.InviteFragment;

import org.junit.Test;

/** Invite colleagues by e-mail and SMS; the messages go to the device's apps. */
public class InviteTest extends DrawerJobTestBase {

    /**
     * The text begins with the inviter's user name, so it only matches when the user signed up as
     * alice.
     */
    private static final String MESSAGE = "alice invites you to ViralVet, where veterinary professionals share and discuss cases."
            + " Get the app: http://app.example";

    @Test
    public void theInvitationGoesToTheMailAndSmsApps() throws Exception {
        Host.User alice = host.signUp("alice");
        NavigationActivity_ main = startSignedIn(alice);
        openDrawer(main);
        // The invite button sits in the drawer but is not a menu list row, so the test opens the
        // drawer and clicks it directly instead of using openFromDrawer.
        assertTrue(main.findViewById(R.id.inviteFriends_button).performClick());
        waitForDrawerClosed(main);
        InviteFragment invite = waitForScreen(main, InviteFragment.class);

        tap(invite.getView(), "Invite by Email");
        // getNextStartedActivity takes the oldest intent the app started and removes it, so each
        // call returns the next intent in order.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in its EXTRA_INTENT extra.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("Join me on ViralVet", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(MESSAGE, email.getStringExtra(Intent.EXTRA_TEXT));
        // Robolectric does not return results by itself, so the chooser's OK result is handed back
        // here by hand.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        PopupDialogActivity_ popup = next(PopupDialogActivity_.class);
        waitForText(popup, "five points for every colleague");

        tap(invite.getView(), "Invite by SMS");
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The sms: address has no number, so the recipient is left for the user to choose, and the
        // text goes in the sms_body extra.
        assertEquals("sms:", sms.getDataString());
        assertEquals(MESSAGE, sms.getStringExtra("sms_body"));
        // Back from the SMS app: the popup was seen once, so the points are fetched instead.
        String points = "GET /users/" + alice.id + "/points ";
        // The number of points requests is taken before the result is delivered, so the wait below
        // looks for exactly one new request.
        long fetched = server.answered().stream().filter(points::equals).count();
        shadowOf(main).receiveResult(sms, Activity.RESULT_OK, null);
        waitUntil("the points fetched", () -> server.answered().stream().filter(points::equals).count() == fetched + 1);
        // No activity is started this time, which shows the popup was not shown again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
