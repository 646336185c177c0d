/*
 * Seeds users, posts, follows and settings through the host, then checks the main screen's three
 * feed tabs against what the server returns. The first test stars and shares a post from its row
 * and checks both the row's counters and the server's counts. The second pages through a long
 * Following list and checks when post views reach the server. The third changes the sort order on
 * one tab and expects another tab to follow. Server state is polled with waitUntil because the
 * app's calls finish after the taps.
 */
package com.almenia.viralvet.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.PopupDialogActivity_;
import com.almenia.viralvet.fragments.navigation.BrowseFragment_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The feed's Home, Following and Global tabs, sorting, paging, star, share and view counts. */
public class FeedTest extends MainScreenJobsBase {

    @Test
    public void tabsShowTheirPostsAndAPostIsStarredAndSharedBySmsAndEmailFromTheList() throws Exception {
        Host.User alice = host.signUp("alice"), bob = host.signUp("bob"), carol = host.signUp("carol"), dave = host.signUp("dave");
        long beagle = host.post(bob, "Bob's limping beagle");
        host.post(carol, "Carol's sneezing cat", species(13));
        host.post(dave, "Dave's colicky horse", species(25));
        // Following Bob and choosing Carol's species puts both their posts in Home. Dave's post
        // matches neither, so it shows only on Global, where it is expected at the top as the
        // newest.
        follow(alice, bob);
        chooseSpecies(alice, 13);
        NavigationActivity_ main = startSignedIn(alice);

        ListView home = tab(main, 0);
        waitUntil("the home feed", () -> descriptions(home).size() == 2);
        assertEquals(List.of("Carol's sneezing cat", "Bob's limping beagle"), descriptions(home));
        ListView following = tab(main, 1);
        waitUntil("the following feed", () -> descriptions(following).equals(List.of("Bob's limping beagle")));
        ListView global = tab(main, 2);
        waitUntil("the global feed", () -> descriptions(global).size() == 3);
        assertEquals("Dave's colicky horse", descriptions(global).get(0));

        // Star and share Bob's post from the Following list.
        ListView list = tab(main, 1);
        // The star is tapped on the row found by its description. The server then reports the post
        // as starred for Alice and counts one like, as seen by Bob.
        assertTrue(row(list, "Bob's limping beagle").findViewById(R.id.likeButton_view).performClick());
        waitUntil("the star on the server", () -> post(beagle, alice).getAsJsonObject("detailedInfo").get("isLikedByMe").getAsBoolean());
        assertEquals(1, post(beagle, bob).getAsJsonObject("detailedInfo").get("likesCount").getAsInt());
        assertEquals("1", ((TextView) row(list, "Bob's limping beagle").findViewById(R.id.likeButton_textView)).getText().toString());

        assertTrue(row(list, "Bob's limping beagle").findViewById(R.id.shareButton_view).performClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the share chooser, position 1 is Text message and position 0 is the email entry that
        // the second share uses.
        assertEquals("Text message", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog.getListView()).performItemClick(1);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        // The SMS body carries a share link built from the test server's base URL and the post id.
        assertEquals("I found a really interesting case on ViralVet - check it out at " + server.baseUrl() + "/share/post/" + beagle,
                sms.getStringExtra("sms_body"));
        waitUntil("the share counted on the server", () -> post(beagle, bob).getAsJsonObject("detailedInfo").get("shareCount").getAsInt() == 1);
        // The row's share counter is polled as well, because it changes after the tap returns.
        waitUntil("the share count on the row", () -> "1".equals(((TextView) row(list, "Bob's limping beagle")
                .findViewById(R.id.shareButton_textView)).getText().toString()));

        // Back from the SMS app: the first share is celebrated with the share popup.
        shadowOf(main).receiveResult(sms, Activity.RESULT_OK, null);
        // The popup is a separate activity, so it is read from the application's started
        // activities rather than from the main screen.
        waitUntil("the share popup", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PopupDialogActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertTrue(row(list, "Bob's limping beagle").findViewById(R.id.shareButton_view).performClick());
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("Check out this post on ViralVet", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The email and the SMS carry the same text.
        assertEquals(sms.getStringExtra("sms_body"), email.getStringExtra(Intent.EXTRA_TEXT));
        waitUntil("the second share counted", () -> post(beagle, bob).getAsJsonObject("detailedInfo").get("shareCount").getAsInt() == 2);
    }

    @Test
    public void scrollingDownLoadsFurtherPagesUntilTheEndAndTheViewsAreSentWhenTheListPauses() throws Exception {
        Host.User alice = host.signUp("alice"), bob = host.signUp("bob");
        // Fourteen posts make a first page of 10 and a second page of 4, newest first.
        for (int i = 1; i <= 14; i++) host.post(bob, "Case " + i);
        follow(alice, bob);
        NavigationActivity_ main = startSignedIn(alice);

        ListView following = tab(main, 1);
        waitUntil("the first page", () -> !descriptions(following).isEmpty());
        assertEquals("the first page holds 10 posts", 10, descriptions(following).size());
        assertEquals("Case 14", descriptions(following).get(0));

        // Scrolling down to the oldest post loads the second page on the way.
        scrollDownTo(following, "Case 1");
        waitUntil("the last page", () -> descriptions(following).size() == 14);
        for (int i = 0; i < 14; i++) assertEquals("Case " + (14 - i), descriptions(following).get(i));
        // Selecting the last row asks for a page past the end. The count must settle at the header
        // views plus 14, with no progress row left and no extra posts.
        following.setSelection(following.getCount() - 1);
        waitUntil("no progress row after the end", () -> following.getCount() == following.getHeaderViewsCount() + 14);
        assertEquals("no page after the end", 14, descriptions(following).size());
        // A next milestone of 10 shows the views are not yet counted on the server. After leaving
        // for Browse, the move to 50 shows at least 10 views arrived.
        assertEquals("the views are sent only when the list pauses", 10, postsViewedMilestone(alice));

        openFromDrawer(main, "Browse", BrowseFragment_.class);
        waitUntil("at least 10 feed views on the server", () -> postsViewedMilestone(alice) == 50);
    }

    @Test
    public void sortingByActivityReordersEveryTab() throws Exception {
        Host.User alice = host.signUp("alice"), bob = host.signUp("bob"), carol = host.signUp("carol");
        // Carol stars the older post, so sorting by activity puts it above the newer one, while
        // the default date order puts it below.
        long older = host.post(bob, "Older but busy case");
        host.post(bob, "Newer quiet case");
        star(carol, older);
        follow(alice, bob);
        NavigationActivity_ main = startSignedIn(alice);

        ListView following = tab(main, 1);
        waitUntil("the following feed", () -> descriptions(following).size() == 2);
        assertEquals(List.of("Newer quiet case", "Older but busy case"), descriptions(following));

        click(following, "View by Date");
        ListView choices = tabFragmentView(main, 1).findViewById(R.id.viewBy_listView);
        waitForText(choices, "Last 7 days");
        // Row 1 of the sort choices is clicked with its view, position and id; afterwards the
        // button is expected to read View by Activity.
        assertTrue(choices.performItemClick(choices.getChildAt(1), 1, 1));
        waitUntil("the list sorted by activity", () -> descriptions(following).equals(List.of("Older but busy case", "Newer quiet case")));
        waitForText(following, "View by Activity");
        // The Global tab is expected in the same order without being sorted again.
        ListView global = tab(main, 2);
        waitUntil("the global tab sorted by activity", () -> descriptions(global).equals(List.of("Older but busy case", "Newer quiet case")));
    }

    /**
     * Reads the next milestone of the first entry in the user's achievements. The paging test uses
     * it to tell whether the views reached the server.
     */
    private int postsViewedMilestone(Host.User user) {
        return host.call("GET", "/achievements", user, null).getAsJsonObject().getAsJsonArray("milestones").get(0)
                .getAsJsonObject().get("nextMilestone").getAsInt();
    }
}
