/*
 * Sends GCM-style broadcasts into the app and follows them through GcmIntentService_ to the
 * notification and to the screen its content intent opens. push fakes GCM's delivery and runs the
 * started service synchronously under Robolectric, and notice reads the notification with id 1.
 * The tests cover push registration, a comment notice, and a profile notice. They also cover
 * suspension notices aimed at another user and at the signed-in user, and the lack of notices
 * after sign-out.
 */
package com.almenia.viralvet.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.ProfileFragment;
import com.almenia.viralvet.gcm.GcmIntentService_;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.properties.Preferences_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J-B1: push notices, from GCM's broadcast to the screen that the notification opens. */
public class PushNoticesTest extends BackgroundTestBase {

    @Test
    public void commentNoticeOpensThePostAtTheComment() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        long postId = post(alice, "Limping beagle, three years old");
        NavigationActivity_ main = startSignedIn(alice);

        Preferences_ preferences = new Preferences_(app);
        // Registration happens after the start; the token in the PUT /users/deviceInfo body must
        // match the stored registration id.
        waitUntil("the device to register for push", () -> preferences.gcmRegId().exists());
        JsonObject device = answered("PUT /users/deviceInfo").get(0).getAsJsonObject();
        assertEquals(preferences.gcmRegId().get(), device.get("deviceToken").getAsString());

        long commentId = comment(bob, postId, "Check the cruciate ligament");
        // Every extra is a string, as GCM delivers them, which is why the ids are turned into text
        // with "" +.
        push(new Intent().putExtra("action", "viewPost").putExtra("postId", "" + postId)
                .putExtra("commentId", "" + commentId).putExtra("message", "bob commented on your post"));
        TextView unread = main.findViewById(R.id.unreadMessages_textView);
        // The notice must also raise the unread badge on the main screen that is already open, to
        // 1.
        waitUntil("the unread count to update", () -> unread.isShown() && unread.getText().toString().equals("1"));

        Notification notice = notice();
        assertEquals("bob commented on your post", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent starts a new NavigationActivity_, which must show both the
        // post and bob's comment.
        notice.contentIntent.send();
        NavigationActivity_ opened = next(NavigationActivity_.class);
        waitForText(opened, "Limping beagle, three years old");
        waitForText(opened, "Check the cruciate ligament");
    }

    @Test
    public void profileAndSuspensionNoticesAndNoNoticesAfterSignOut() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        post(alice, "Limping beagle, three years old");
        chooseCanineFeed(alice);
        NavigationActivity_ main = startSignedIn(alice);
        Preferences_ preferences = new Preferences_(app);
        waitUntil("the device to register for push", () -> preferences.gcmRegId().exists());

        push(new Intent().putExtra("action", "openUserProfile").putExtra("userId", "" + bob.id).putExtra("message", "bob follows you"));
        notice().contentIntent.send();
        NavigationActivity_ profile = next(NavigationActivity_.class);
        // The profile notice's screen must settle on ProfileFragment and show bob's name.
        waitUntil("bob's profile", () -> profile.menu_getCurrentFragment() instanceof ProfileFragment);
        waitForText(profile, "bob");

        // A suspension notice for another user changes nothing; one for this user suspends them until the given time.
        long end = System.currentTimeMillis() + 24 * 3600 * 1000L;
        // The suspension notice carries bob's id, so alice's endOfSuspension stays unset.
        push(new Intent().putExtra("message", "An account was suspended").putExtra("endOfSuspension", "" + end).putExtra("userId", "" + bob.id));
        assertNull(AuthManager_.getInstance_(app).getGeneralUserInfo().endOfSuspension);
        push(new Intent().putExtra("message", "Your account is suspended").putExtra("endOfSuspension", "" + end).putExtra("userId", "" + alice.id));
        assertEquals("Your account is suspended", notice().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notice for alice is posted, but its saved intent names no component, so tapping it
        // opens no particular screen.
        assertNull(shadowOf(notice().contentIntent).getSavedIntent().getComponent());
        View row = waitForText(main, "Limping beagle, three years old");
        while (row.findViewById(R.id.likeButton_view) == null) row = (View) row.getParent();
        // While suspended, a tap on the star must show a dialog stating until when the account is
        // suspended.
        assertTrue(row.findViewById(R.id.likeButton_view).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Your account is currently suspended until"));

        // Signed out, the device gets no notices.
        dialog.dismiss();
        // Clearing first means a null from notice() below shows that nothing new was posted after
        // sign-out.
        app.getSystemService(NotificationManager.class).cancelAll();
        assertTrue(main.findViewById(R.id.logOut_button).performClick());
        push(new Intent().putExtra("message", "Anyone there?"));
        assertNull(notice());
    }

    /** GCM's part: the broadcast reaches the app's receiver, and Android runs the service it starts. */
    private void push(Intent message) {
        // A GCM receive broadcast carries this action with the app's package as its category,
        // which is what lets the app's receiver take it.
        message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // Ordered, as GCM sends it; the idle lets the receiver run and ask for the service.
        app.sendOrderedBroadcast(message, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started service without running it, so the test checks that
        // GcmIntentService_ was the one asked for.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("no service was started", service);
        assertEquals(GcmIntentService_.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread; the idle after it
        // runs whatever that work posted to the main thread.
        Robolectric.buildIntentService(GcmIntentService_.class, service).create().handleIntent().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notice shown, if any. */
    private Notification notice() {
        // Only id 1 is read; the result is null when no notification with that id is showing.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }
}
