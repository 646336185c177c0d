/*
 * Checks that per-post feed view counts reach the server's POST /posts/views when the app goes to
 * the background, and that a failed send leaves them in StatsManager under the user's id until a
 * later process start sends and clears them. The first two tests drive the app against the stub
 * server through the base-class helpers. The third calls StatsManager directly to show how kept
 * counts merge per post and per user. answered reads the server's log of successful calls, so each
 * check waits for an entry before reading index 0.
 */
package com.almenia.viralvet.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.data.api.restobjects.stats.FeedPostViewsInfo;
import com.almenia.viralvet.managers.stats.StatsManager;
import com.almenia.viralvet.managers.stats.StatsManager_;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** J-B3: how often posts were seen in the feed reaches the server, now or at the next start. */
public class FeedStatsTest extends BackgroundTestBase {

    @Test
    public void feedViewsAreSentWhenTheFeedIsLeft() throws Exception {
        Host.User alice = host.signUp("alice");
        long postId = post(alice, "Limping beagle, three years old");
        chooseCanineFeed(alice);
        waitForText(startSignedIn(alice), "Limping beagle, three years old");
        toBackground();
        waitUntil("the views to reach the server", () -> !answered("POST /posts/views").isEmpty());
        // Waits for the first successful send, then single requires its body to be an array with
        // exactly one entry, for the one post in the feed.
        JsonObject view = single(answered("POST /posts/views").get(0).getAsJsonArray());
        assertEquals(postId, view.get("postId").getAsLong());
        // Only a lower bound, since the test does not fix how many times the row was counted as
        // seen.
        assertTrue(view.get("count").getAsInt() >= 1);
    }

    @Test
    public void viewsThatFailedToSendAreKeptForTheUserAndSentAtTheNextStart() throws Exception {
        Host.User alice = host.signUp("alice");
        long postId = post(alice, "Limping beagle, three years old");
        chooseCanineFeed(alice);
        waitForText(startSignedIn(alice), "Limping beagle, three years old");
        // The server stops before the app goes to the background, so the send fails to connect and
        // the counts must be kept under alice's id.
        serverDown();
        toBackground();
        StatsManager stats = app.getStatsManager();
        waitUntil("the views to be kept", () -> stats.getSavedFeedStats(alice.id) != null);
        FeedPostViewsInfo kept = stats.getSavedFeedStats(alice.id).get(0);
        assertEquals(postId, kept.postId.longValue());

        // The restarted server lost its data, so alice and her post are created again; the assert
        // checks the new post got the same id, since the kept counts refer to the old one.
        serverBack();
        Host.User again = host.signUp("alice");
        assertEquals(postId, post(again, "Limping beagle, three years old"));
        signInApp(again);
        // This process start, with alice signed in, is what sends the kept counts.
        restartProcess();
        waitUntil("the kept views to reach the server", () -> !answered("POST /posts/views").isEmpty());
        JsonObject view = single(answered("POST /posts/views").get(0).getAsJsonArray());
        assertEquals(postId, view.get("postId").getAsLong());
        // The sent count must equal the kept one, and after the success the kept entry is cleared,
        // so the lookup returns null.
        assertEquals(kept.count, view.get("count").getAsInt());
        assertNull(stats.getSavedFeedStats(alice.id));
    }

    /** Kept views add up per post and stay apart per user. */
    @Test
    public void keptViewsAddUpPerPostAndUser() {
        StatsManager stats = StatsManager_.getInstance_(app);
        // Worked case: user 1 saves post 7 with 2 and then 3, plus post 8 with 1; user 2 saves
        // post 7 with 4. User 1 should keep two entries with post 7 at 5, and user 2 one entry at
        // 4.
        stats.saveFeedStats(views(new FeedPostViewsInfo(7L, 2)), 1);
        stats.saveFeedStats(views(new FeedPostViewsInfo(7L, 3), new FeedPostViewsInfo(8L, 1)), 1);
        stats.saveFeedStats(views(new FeedPostViewsInfo(7L, 4)), 2);
        List<FeedPostViewsInfo> first = StatsManager_.getInstance_(app).getSavedFeedStats(1);
        assertEquals(2, first.size());
        // Looking up with a count of 0 still finds post 7's entry, so the test relies on
        // FeedPostViewsInfo equality ignoring the count.
        assertEquals(5, first.get(first.indexOf(new FeedPostViewsInfo(7L, 0))).count);
        assertEquals(4, stats.getSavedFeedStats(2).get(0).count);
        // Clearing user 1 must leave user 2's single entry in place.
        stats.clearSavedFeedStats(1);
        assertNull(stats.getSavedFeedStats(1));
        assertEquals(1, stats.getSavedFeedStats(2).size());
    }

    private static ArrayList<FeedPostViewsInfo> views(FeedPostViewsInfo... views) {
        // List.of gives an immutable list, so it is copied into an ArrayList to match the
        // saveFeedStats argument.
        return new ArrayList<>(List.of(views));
    }

    private static JsonObject single(JsonArray views) {
        // The array's text is the failure message, so a failing run shows what was actually sent.
        assertEquals(views.toString(), 1, views.size());
        return views.get(0).getAsJsonObject();
    }
}
