/*
 * Runs the post view's guard rules against the test host. A user whose e-mail is not confirmed is
 * stopped by a dialog before commenting. A blank comment or edit is refused on the device, and a
 * comment on a deleted post keeps its text. A suspended user gets a dialog for touching the
 * comment box and for each tapped action. After each refusal the test reads the server's comments,
 * post details or request log to show that nothing was stored or sent. Users, posts, follows and
 * comments are made through the host's API before the app starts.
 */
package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.post.EditCommentDialogActivity_;
import com.almenia.viralvet.fragments.PostViewFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules that commenting and acting on a post rest on: a confirmed e-mail, no suspension, some text. */
public class CommentRulesTest extends ViewPostBase {

    /**
     * The post's description, which is also used to find the post in the feed.
     */
    private static final String CASE = "Limping beagle, three years old";

    @Test
    public void commentingWaitsForAConfirmedEmail() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        long id = post(alice, CASE, "");
        follow(bob, alice);
        NavigationActivity_ main = startSignedIn(bob);
        PostViewFragment screen = openCommentsFromFeed(main, CASE);

        // The dialog appears as soon as the box is touched, before any text is typed.
        touchCommentBox(screen);
        assertEquals("We sent a confirmation email to bob@clinic.example. Please confirm your email address to post and comment.", dialogText());
        press("Resend Email");
        waitUntil("the request sent", () -> "Request sent.".equals(ShadowToast.getTextOfLatestToast()));
        // The regular expression counts answered e-mail requests, and exactly one resend must have
        // been sent.
        assertEquals(1, answered("POST /users/email .*"));

        type(screen.getView().findViewById(R.id.addComment_editText), "Could be a cruciate tear");
        // The toast from the resend is cleared so that it cannot satisfy a later check.
        ShadowToast.reset();
        tap(screen.getView().findViewById(R.id.addComment_button));
        assertTrue(dialogText().startsWith("We sent a confirmation email"));
        dialog().cancel();
        // The refused tap stored no comment on the server.
        assertEquals(0, serverComments(alice, id).size());

        JsonArray mail = host.call("GET", "/test/outbox?email=" + bob.email, null, null).getAsJsonArray();
        // The newest mail in bob's outbox holds the confirmation link. Cutting at "/api/" plus
        // four characters keeps the leading slash, so ".../api/x?y" becomes "/x?y" for host.call.
        String link = mail.get(mail.size() - 1).getAsJsonObject().get("link").getAsString();
        host.call("GET", link.substring(link.indexOf("/api/") + 4), null, null);
        // The text is still in the box, and the same tap now succeeds because the e-mail is
        // confirmed.
        tap(screen.getView().findViewById(R.id.addComment_button));
        waitUntil("the comment on the server", () -> serverComments(alice, id).size() == 1);
        commentRow(screen, "Could be a cruciate tear");
    }

    @Test
    public void aCommentNeedsTextAndIsKeptWhenTheServerRefusesIt() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = confirmedUser("bob");
        long id = post(alice, CASE, "");
        // The id of bob's own comment, used later to check that its stored body is unchanged.
        long mine = comment(bob, id, "Could be a cruciate tear", null);
        follow(bob, alice);
        NavigationActivity_ main = startSignedIn(bob);
        PostViewFragment screen = openCommentsFromFeed(main, CASE);
        EditText box = screen.getView().findViewById(R.id.addComment_editText);

        touchCommentBox(screen);
        type(box, "   ");
        tap(screen.getView().findViewById(R.id.addComment_button));
        assertEquals("A comment cannot be empty or contain spaces only.", dialogText());
        press("OK");
        // After the refusal the box is cleared.
        assertEquals("", box.getText().toString());

        tap(commentRow(screen, "Could be a cruciate tear").findViewById(R.id.editButton_textView));
        EditCommentDialogActivity_ editor = next(EditCommentDialogActivity_.class);
        type(editor.findViewById(R.id.editComment_editText), "  ");
        tap(editor.findViewById(R.id.update_button));
        returnResult(editor, main);
        // The refusal dialog appears only after the editor's result reaches the main activity.
        assertEquals("A comment cannot be empty or contain spaces only.", dialogText());
        press("OK");
        assertEquals(1, serverComments(alice, id).size());
        // The blank edit was not saved, so the stored body is the original one.
        assertEquals("Could be a cruciate tear", serverComment(alice, id, mine).get("body").getAsString());

        // alice deletes the post on the server while bob's screen still shows it.
        host.call("DELETE", "/posts/" + id, alice, null);
        type(box, "Any news on the beagle?");
        tap(screen.getView().findViewById(R.id.addComment_button));
        // The dialog text is passed as the failure message, so a failing run shows what the dialog
        // actually said.
        assertTrue(dialogText(), dialogText().startsWith("Post not found"));
        press("OK");
        // Unlike the blank comment, a comment refused by the server stays in the box.
        assertEquals("Any news on the beagle?", box.getText().toString());
    }

    @Test
    public void aSuspendedAccountCanOnlyRead() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User carol = host.signUp("carol");
        Host.User bob = confirmedUser("bob");
        long id = post(alice, CASE, "");
        comment(carol, id, "Check the gait on a treadmill", null);
        follow(bob, alice);
        // The suspension ends three days from now: 3 * 86400000 ms is 259,200,000 ms. The L suffix
        // keeps the arithmetic in long.
        host.call("GET", "/test/suspend?email=" + bob.email + "&until=" + (System.currentTimeMillis() + 3 * 86400000L), null, null);
        NavigationActivity_ main = startSignedIn(bob);
        PostViewFragment screen = openFromFeed(main, CASE);

        touchCommentBox(screen);
        assertTrue(dialogText(), dialogText().startsWith("Your account is currently suspended until "));
        press("OK");
        tap(buttonsRow(screen).findViewById(R.id.likeButton_view));
        assertTrue(dialogText().startsWith("Your account is currently suspended until "));
        press("OK");
        tap(buttonsRow(screen).findViewById(R.id.flagButton_view));
        assertTrue(dialogText().startsWith("Your account is currently suspended until "));
        press("OK");
        tap(commentRow(screen, "Check the gait on a treadmill").findViewById(R.id.voteButton_textView));
        assertTrue(dialogText().startsWith("Your account is currently suspended until "));
        press("OK");
        // One regular expression covers star, flag and comment requests, and none of them may have
        // been sent.
        assertEquals(0, answered("POST /(posts/like|posts/spam|comments)/.*"));
        // The refused star left the post's like count at zero.
        assertEquals(0, detail(alice, id).get("likesCount").getAsInt());
    }
}
