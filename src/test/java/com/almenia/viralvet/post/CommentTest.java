/*
 * These tests drive the app's post screen as a signed-in user and check both the host server's
 * comment records and the rows the screen shows. Each test first builds users, a post and any
 * comments on the host. Only then does it start the navigation activity, so the post and its
 * comments are already there when the comments are opened from the feed. After a tap, checks on
 * the server and on screen go through waitUntil polls, because the app's calls and redraws finish
 * asynchronously.
 */
package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.post.EditCommentDialogActivity_;
import com.almenia.viralvet.fragments.PostViewFragment;
import com.almenia.viralvet.fragments.ProfileFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Comments on a post - write, reply with a mention, edit, delete, vote up, react and flag. */
public class CommentTest extends ViewPostBase {

    /**
     * The post's text, used both to create the post and to find it in the feed.
     */
    private static final String CASE = "Limping beagle, three years old";

    @Test
    public void writeACommentAndAReplyThatMentionsAColleague() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User carol = host.signUp("carol");
        Host.User dave = host.signUp("dave");
        // bob is the only user who signs in to the app; alice, carol and dave only act through
        // host calls.
        Host.User bob = confirmedUser("bob");
        long id = post(alice, CASE, "");
        long carols = comment(carol, id, "Check the gait on a treadmill", null);
        // The follow is made before startSignedIn, while the post's comments stay those made on
        // the host.
        follow(bob, alice);
        NavigationActivity_ main = startSignedIn(bob);
        PostViewFragment screen = openCommentsFromFeed(main, CASE);
        EditText box = screen.getView().findViewById(R.id.addComment_editText);

        // Done again before the reply below, after the reply button has changed the box's context.
        touchCommentBox(screen);
        type(box, "Could be a cruciate tear");
        tap(screen.getView().findViewById(R.id.addComment_button));
        // Two comments means carol's plus the one just sent.
        waitUntil("the comment on the server", () -> serverComments(alice, id).size() == 2);
        // The test expects the new comment at index 1 of the server's list.
        JsonObject mine = serverComments(alice, id).get(1).getAsJsonObject();
        assertEquals("Could be a cruciate tear", mine.get("body").getAsString());
        assertEquals(bob.id, mine.getAsJsonObject("userInfo").get("id").getAsInt());
        commentRow(screen, "Could be a cruciate tear");

        tap(commentRow(screen, "Check the gait on a treadmill").findViewById(R.id.commentReply_imageButton));
        waitForText(main, "Reply to carol's comment");
        touchCommentBox(screen);
        // The partial "@da" is what brings up the suggestion list, and dave is picked from it.
        type(box, "Agreed, @da");
        mention(screen.getView().findViewById(R.id.mentions_recyclerView), "dave");
        // Picking a suggestion replaces the partial word with the full name and a trailing space.
        assertEquals("Agreed, @dave ", box.getText().toString());
        tap(screen.getView().findViewById(R.id.addComment_button));
        // The stored body encodes the mention with the user's id; if dave's id were 7, it would
        // read "Agreed, @u[7:dave]".
        String shown = "Agreed, @u[" + dave.id + ":dave]";
        waitUntil("the reply on the server", () -> serverComments(alice, id).size() == 3);
        // With three comments, the reply is again expected at index 1, ahead of bob's first
        // comment.
        JsonObject reply = serverComments(alice, id).get(1).getAsJsonObject();
        assertEquals(shown, reply.get("body").getAsString());
        // The reply is linked to carol's comment through its parent id.
        assertEquals(carols, reply.get("parent").getAsLong());

        View row = commentRow(screen, shown);
        assertEquals("In reply to carol", ((TextView) row.findViewById(R.id.inReplyTo_textView)).getText().toString());
        TextView text = row.findViewById(R.id.messageText_textView);
        // The row shows the plain "@dave", not the encoded form.
        assertEquals("Agreed, @dave", text.getText().toString());
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one link, for the single mention.
        assertEquals(1, links.length);
        // The span's onClick is called directly; it should switch the screen to dave's profile.
        links[0].onClick(text);
        waitUntil("dave's profile", () -> main.menu_getCurrentFragment() instanceof ProfileFragment);
        waitForText(main, "dave");
    }

    @Test
    public void editThenDeleteOwnComment() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = confirmedUser("bob");
        long id = post(alice, CASE, "");
        // bob owns this comment, which is what puts edit and delete buttons on its row.
        long mine = comment(bob, id, "Could be a cruciate tear", null);
        follow(bob, alice);
        NavigationActivity_ main = startSignedIn(bob);
        PostViewFragment screen = openCommentsFromFeed(main, CASE);

        tap(commentRow(screen, "Could be a cruciate tear").findViewById(R.id.editButton_textView));
        EditCommentDialogActivity_ editor = next(EditCommentDialogActivity_.class);
        EditText field = editor.findViewById(R.id.editComment_editText);
        // The editor opens already filled with the current body.
        assertEquals("Could be a cruciate tear", field.getText().toString());
        type(field, "Could be a cruciate tear, check the drawer sign");
        tap(editor.findViewById(R.id.update_button));
        // The dialog's result reaches the main screen only through this hand-over.
        returnResult(editor, main);
        // The isEdited flag on the server is the sign that the update arrived.
        waitUntil("the edit on the server", () -> serverComment(alice, id, mine).get("isEdited").getAsBoolean());
        assertEquals("Could be a cruciate tear, check the drawer sign", serverComment(alice, id, mine).get("body").getAsString());
        waitForText(main, "Could be a cruciate tear, check the drawer sign");

        tap(commentRow(screen, "Could be a cruciate tear, check the drawer sign").findViewById(R.id.deleteButton_textView));
        assertEquals("Are you sure you want to delete this comment?", ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        press("Delete");
        waitUntil("the deletion on the server", () -> !serverComment(alice, id, mine).get("deletedBy").isJsonNull());
        // Once set, deletedBy is expected to be 0.
        assertEquals(0, serverComment(alice, id, mine).get("deletedBy").getAsInt());
        // The wait passes only when no comment item of any kind is left in the adapter.
        waitUntil("the comment gone", () -> items(screen).stream().noneMatch(i -> i instanceof com.almenia.viralvet.adapters.recycler.PostViewAdapter.PostCommentItemBase));
    }

    @Test
    public void voteUpReactToAndFlagCommentsOnOwnPost() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User carol = host.signUp("carol");
        Host.User dave = host.signUp("dave");
        long id = post(alice, CASE, "");
        long carols = comment(carol, id, "Check the gait on a treadmill", null);
        long daves = comment(dave, id, "Cheap meds at my site", null);
        // alice, the post's author, signs in this time, so the row actions are used on her own
        // post.
        chooseCanine(alice);
        NavigationActivity_ main = startSignedIn(alice);
        PostViewFragment screen = openCommentsFromFeed(main, CASE);

        tap(commentRow(screen, "Check the gait on a treadmill").findViewById(R.id.voteButton_textView));
        // isLikedByMe is read as alice, while likesCount below is read as carol, the comment's
        // author.
        waitUntil("the vote on the server", () -> serverComment(alice, id, carols).get("isLikedByMe").getAsBoolean());
        assertEquals(1, serverComment(carol, id, carols).get("likesCount").getAsInt());
        waitUntil("the vote shown", () -> "Voted".contentEquals(((TextView) commentRow(screen, "Check the gait on a treadmill")
                .findViewById(R.id.voteButton_textView)).getText()));

        tap(commentRow(screen, "Check the gait on a treadmill").findViewById(R.id.reactionExpand_textView));
        View savedLife = commentRow(screen, "Check the gait on a treadmill").findViewById(R.id.react_savedLife_textView);
        // The tap goes to the inner text view that SpaceTextView wraps.
        tap(((com.almenia.viralvet.views.SpaceTextView) savedLife).getTextView());
        // Tapping "saved a life" is expected to store reaction 5.
        waitUntil("the reaction on the server", () -> serverComment(carol, id, carols).get("reaction").getAsInt() == 5);
        assertEquals("You saved a life!", ((TextView) commentRow(screen, "Check the gait on a treadmill")
                .findViewById(R.id.reactionDone_textView)).getText().toString());

        // dave's comment is the one flagged; carol's is left untouched.
        tap(commentRow(screen, "Cheap meds at my site").findViewById(R.id.flagButton_textView));
        assertTrue(dialogText().contains("Are you sure you want to flag this comment as inappropriate?"));
        press("OK");
        waitUntil("the flag on the server", () -> serverComment(alice, id, daves).get("isSpam").getAsBoolean());
        waitUntil("the flag shown", () -> "Flagged".contentEquals(((TextView) commentRow(screen, "Cheap meds at my site")
                .findViewById(R.id.flagButton_textView)).getText()));
    }

    @Test
    public void aVoteTheServerRefusesIsTakenBackAndCanBeTriedAgain() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User carol = host.signUp("carol");
        long id = post(alice, CASE, "");
        long carols = comment(carol, id, "Check the gait on a treadmill", null);
        chooseCanine(alice);
        NavigationActivity_ main = startSignedIn(alice);
        PostViewFragment screen = openCommentsFromFeed(main, CASE);
        // The comment is deleted on the server after the screen has loaded it, so the row is still
        // shown when the vote is tapped.
        host.call("DELETE", "/comments/" + carols, carol, null);

        // A second round checks that the rolled-back button still sends a vote and is refused the
        // same way again.
        for (int attempt = 1; attempt <= 2; attempt++) {
            tap(commentRow(screen, "Check the gait on a treadmill").findViewById(R.id.voteButton_textView));
            waitForDialog("This comment was deleted.");
            press("OK");
            View row = commentRow(screen, "Check the gait on a treadmill");
            assertEquals("Vote Up", ((TextView) row.findViewById(R.id.voteButton_textView)).getText().toString());
            // The vote count is taken back to 0 along with the label.
            assertEquals("0", ((TextView) row.findViewById(R.id.votesCount_textView)).getText().toString());
        }
    }
}
