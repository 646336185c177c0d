/*
 * Shares a post twice from its screen, first by e-mail and then by text message. After each, it
 * checks the intent the app hands to the system and the server's share count. bob follows alice so
 * her post reaches his feed, and the post screen is opened from there. Both channels carry the
 * same text, built from the server's base URL and the post id.
 */
package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.PopupDialogActivity_;
import com.almenia.viralvet.fragments.PostViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Share a post by e-mail and by text message; the app hands the message on and the server counts the shares. */
public class SharePostTest extends ViewPostBase {

    @Test
    public void shareAPostByEmailThenByTextMessage() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        // A canine photo case tagged "lameness"; the empty extra adds no further fields.
        long id = post(alice, "Limping beagle, three years old", "");
        follow(bob, alice);
        NavigationActivity_ main = startSignedIn(bob);
        PostViewFragment screen = openFromFeed(main, "Limping beagle, three years old");
        String text = "I found a really interesting case on ViralVet - check it out at " + server.baseUrl() + "/share/post/" + id;

        tap(buttonsRow(screen).findViewById(R.id.shareButton_view));
        choose("Email");
        // Robolectric records the started activity instead of launching it, so the e-mail intent
        // is taken from the shadow.
        ShadowActivity.IntentForResult email = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, email.intent.getAction());
        assertEquals("mailto:", email.intent.getDataString());
        assertEquals("Check out this post on ViralVet", email.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, email.intent.getStringExtra(Intent.EXTRA_TEXT));
        // The share is counted once the intent is out, before any result comes back.
        waitUntil("the share counted", () -> detail(alice, id).get("shareCount").getAsInt() == 1);
        // Delivering RESULT_OK, as if the mail app had finished, brings up the thank-you popup.
        shadowOf(main).receiveResult(email.intent, Activity.RESULT_OK, null);
        waitForText(next(PopupDialogActivity_.class), "Sharing is caring!");

        tap(buttonsRow(screen).findViewById(R.id.shareButton_view));
        choose("Text message");
        Intent sms = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));
        // The second share brings the total to two.
        waitUntil("the share counted", () -> detail(alice, id).get("shareCount").getAsInt() == 2);
        // The screen's share count label catches up to the server's 2.
        waitUntil("the count shown", () -> "2".equals(((TextView) buttonsRow(screen).findViewById(R.id.shareButton_textView)).getText().toString()));
    }
}
