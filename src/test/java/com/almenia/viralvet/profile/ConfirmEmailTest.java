/*
 * Tests that a user whose address is not yet confirmed meets an "Email Confirmation Required"
 * dialog when commenting or starting a new post. It also tests resending the mail, confirming by
 * following the mail's link, and changing the address in the profile editor. Each test signs up
 * bob, makes him follow alice's post titled CASE, and starts the app signed in as him. Effects are
 * checked through the server's test outbox, its comment list, its stored user and its
 * answered-call log.
 */
package com.almenia.viralvet.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.EditProfileActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.post.EditPostActivity_;
import com.almenia.viralvet.fragments.PostViewFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** An unconfirmed address holds back commenting and posting; the mail is resent, confirmed or changed. */
public class ConfirmEmailTest extends ProfileJobsBase {

    /**
     * The title of alice's post, used both to create it and to find it in bob's feed.
     */
    private static final String CASE = "Limping beagle, three years old";

    /** alice's case in bob's feed; bob signed up in the app's way, so his address is not confirmed yet. */
    private long aliceCaseFollowedBy(Host.User bob) {
        Host.User alice = host.signUp("alice");
        // The follow is made on the server before the app starts, so alice's case is already in
        // bob's feed when he opens it.
        host.call("POST", "/users/" + alice.id + "/follow?state=true", bob, new JsonObject());
        return host.post(alice, CASE, JsonParser.parseString("{\"species\":11,\"speciality\":[37]}").getAsJsonObject());
    }

    /** Taps the comments button of the case in the feed; returns the post screen. */
    private static PostViewFragment openCase(NavigationActivity_ main) {
        // waitForText returns the view showing the title. The loop climbs its parents until it
        // reaches the row that contains the comment button, and it assumes such an ancestor
        // exists.
        View row = waitForText(main, CASE);
        while (row.findViewById(R.id.commentButton_view) == null) row = (View) row.getParent();
        row.findViewById(R.id.commentButton_view).performClick();
        // The fragment must also be resumed, so that its view exists before the test reaches into
        // it.
        waitUntil("the post screen", () -> main.menu_getCurrentFragment() instanceof PostViewFragment
                && main.menu_getCurrentFragment().isResumed());
        return (PostViewFragment) main.menu_getCurrentFragment();
    }

    private JsonArray outbox(String email) {
        // A test endpoint that lists the mails sent to an address. The address is placed in the
        // query without URL encoding.
        return host.call("GET", "/test/outbox?email=" + email, null, null).getAsJsonArray();
    }

    private JsonArray comments(Host.User user, long postId) {
        return host.call("GET", "/posts/" + postId + "/comments", user, null).getAsJsonArray();
    }

    /** The user follows the link of the last mail sent to them. */
    private void followLastMailLink(Host.User user) throws Exception {
        // The newest mail is taken as the last entry, so an empty outbox makes get(-1) throw.
        JsonArray mails = outbox(user.email);
        try (InputStream in = new URL(mails.get(mails.size() - 1).getAsJsonObject().get("link").getAsString()).openStream()) {
            // The body is read to its end so the confirmation request completes before the test
            // goes on.
            in.readAllBytes();
        }
    }

    private static Dialog confirmationRequired(String email) {
        Dialog dialog = waitForDialog("Email Confirmation Required");
        // The dialog must name the address the mail went to, not just show its title.
        assertTrue(findText(dialog.getWindow().getDecorView(), "We sent a confirmation email to " + email) != null);
        return dialog;
    }

    @Test
    public void aCommentWaitsForTheConfirmedAddressAndTheMailCanBeResent() throws Exception {
        Host.User bob = host.signUp("bob");
        long caseId = aliceCaseFollowedBy(bob);
        NavigationActivity_ main = startSignedIn(bob);
        PostViewFragment post = openCase(main);
        // Touching the comment field alone is enough to raise the confirmation dialog, before
        // anything is typed.
        touch(post.getView().findViewById(R.id.addComment_editText));
        // In this dialog the negative button resends the confirmation mail.
        pressDialogButton(confirmationRequired(bob.email), DialogInterface.BUTTON_NEGATIVE);
        waitUntil("the resend's toast", () -> "Request sent.".equals(ShadowToast.getTextOfLatestToast()));
        // Two mails are expected: one from sign-up and the resent one.
        assertEquals("the sign-up's mail and the resent one", 2, outbox(bob.email).size());

        type(main, R.id.addComment_editText, "Could be a cruciate tear");
        post.getView().findViewById(R.id.addComment_button).performClick();
        // Cancelling the second dialog drops the comment, so the server holds no comments.
        confirmationRequired(bob.email).cancel();
        assertEquals(0, comments(bob, caseId).size());

        // Confirming through the link lets the next tap send the text still typed in the field,
        // this time without a dialog.
        followLastMailLink(bob);
        post.getView().findViewById(R.id.addComment_button).performClick();
        waitUntil("the comment on the server", () -> comments(bob, caseId).size() == 1);
        JsonObject comment = comments(bob, caseId).get(0).getAsJsonObject();
        assertEquals("Could be a cruciate tear", comment.get("body").getAsString());
        assertEquals(bob.id, comment.getAsJsonObject("userInfo").get("id").getAsInt());
    }

    @Test
    public void aNewPostWaitsForTheAddressWhichCanBeChangedInTheProfile() throws Exception {
        Host.User bob = host.signUp("bob");
        aliceCaseFollowedBy(bob);
        NavigationActivity_ main = startSignedIn(bob);
        openCase(main);
        shadowOf(main).clickMenuItem(R.id.newPost_menuItem);
        EditPostActivity_ newPost = next(EditPostActivity_.class);
        Dialog dialog = confirmationRequired(bob.email);
        // Every shown dialog is searched, so a photo chooser hidden behind the confirmation dialog
        // would still fail the check.
        assertTrue("no photo chooser before the address is confirmed", ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> findText(d.getWindow().getDecorView(), "Add Photos") != null));

        // In this dialog the positive button leads to the profile editor instead of resending.
        pressDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
        EditProfileActivity_ edit = next(EditProfileActivity_.class);
        type(edit, R.id.email_editText, "bob@vetmail.example");
        toolbarItem(edit, "Save").performClick();
        waitUntil("the saved profile screen to close", edit::isFinishing);
        JsonObject saved = userOnServer(bob);
        assertEquals("bob@vetmail.example", saved.getAsJsonObject("generalUserInfo").get("email").getAsString());
        // The changed address is stored as unverified, and exactly one mail goes to it.
        assertFalse(saved.getAsJsonObject("generalUserInfo").get("isEmailVerified").getAsBoolean());
        assertEquals(1, outbox("bob@vetmail.example").size());
        // Changing the address does not close the new-post screen waiting behind the editor.
        assertFalse(newPost.isFinishing());
    }

    @Test
    public void anAddressConfirmedAfterSignInIsKeptForTheNextNewPost() throws Exception {
        Host.User bob = host.signUp("bob");
        aliceCaseFollowedBy(bob);
        NavigationActivity_ main = startSignedIn(bob);
        // The address is confirmed after the app has started, so the app does not yet know it is
        // confirmed.
        followLastMailLink(bob);
        openCase(main);
        shadowOf(main).clickMenuItem(R.id.newPost_menuItem);
        EditPostActivity_ first = next(EditPostActivity_.class);
        // Right after opening, the newest dialog is the one shown while the server is asked about
        // the address.
        Dialog checking = ShadowDialog.getLatestDialog();
        waitUntil("the server's answer", () -> !checking.isShowing());
        // The first new-post screen is closed so the second one starts from the navigation screen
        // again.
        first.finish();
        backTo(main);

        shadowOf(main).clickMenuItem(R.id.newPost_menuItem);
        next(EditPostActivity_.class);
        waitForDialog("Add Photos");
        // The second new post shows the photo chooser with no further GET /users/email call, so
        // the confirmed state from the first check was kept.
        assertEquals(1, server.answered().stream().filter(call -> call.startsWith("GET /users/email")).count());
    }
}
