/*
 * Stars and then flags alice's post from bob's view of it. Each time it waits for the server's
 * detailedInfo to change, then for the button to show the new state. detail reads detailedInfo as
 * the given user sees it. So isLikedByMe and isSpam are read as bob, and the total likesCount as
 * alice.
 */
package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.PostViewFragment;

import org.junit.Test;

/** Star a post and report it, from the post's screen. */
public class StarPostTest extends ViewPostBase {

    @Test
    public void starAndReportAPost() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        long id = post(alice, "Limping beagle, three years old", "");
        follow(bob, alice);
        NavigationActivity_ main = startSignedIn(bob);
        PostViewFragment screen = openFromFeed(main, "Limping beagle, three years old");

        tap(buttonsRow(screen).findViewById(R.id.likeButton_view));
        waitUntil("the star on the server", () -> detail(bob, id).get("isLikedByMe").getAsBoolean());
        assertEquals(1, detail(alice, id).get("likesCount").getAsInt());
        // The buttons row is fetched again after the star, scrolled into view, for the checks that
        // follow.
        View buttons = buttonsRow(screen);
        assertTrue(buttons.findViewById(R.id.likeButton_view).isSelected());
        assertEquals("1", ((TextView) buttons.findViewById(R.id.likeButton_textView)).getText().toString());

        tap(buttons.findViewById(R.id.flagButton_view));
        // Flagging first asks for confirmation; OK sends the report.
        assertEquals("Are you sure you want to flag this post as inappropriate?", dialogText());
        press("OK");
        waitUntil("the report on the server", () -> detail(bob, id).get("isSpam").getAsBoolean());
        // The flag button turns selected once the report is reflected on screen.
        waitUntil("the post shown as flagged", () -> buttonsRow(screen).findViewById(R.id.flagButton_view).isSelected());
    }
}
