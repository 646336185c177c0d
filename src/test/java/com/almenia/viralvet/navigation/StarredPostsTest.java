/*
 * Stars posts through the test host, opens the starred posts grid from the drawer and drives its
 * edit mode from the toolbar menu. Edit enables selection, a tap on a grid item ticks a post, and
 * unstar removes the ticked posts on the server. The tests count GET /posts/liked answers to tell
 * when the grid has reloaded, and they read post ids from the grid's adapter items. One test
 * removes a ticked post. The other checks that unstar with nothing ticked, or with the server
 * stopped, keeps the posts and leaves no progress dialog showing.
 */
package com.almenia.viralvet.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.adapters.PhotoListViewAdapter;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.fragments.LikedPostsFragment;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The user's starred posts, from the drawer, and un-starring some of them. */
public class StarredPostsTest extends DrawerJobTestBase {

    @Test
    public void unstarringASelectedPostRemovesItFromTheStarredList() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        long beagle = post(bob, "Limping beagle");
        long cat = post(bob, "Coughing cat");
        star(alice, beagle);
        star(alice, cat);

        NavigationActivity_ main = startSignedIn(alice);
        LikedPostsFragment starred = openFromDrawer(main, "Starred Posts", LikedPostsFragment.class);
        GridView grid = starred.getView().findViewById(R.id.gridView);
        // Both of bob's posts were starred by alice before the app started, so the grid must fill
        // with both.
        waitUntil("both starred posts", () -> shownPosts(grid).size() == 2);

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction returns true only when the item's action was handled. Entering
        // edit mode must make the unstar item visible.
        assertTrue(menu.performIdentifierAction(R.id.edit_menuItem, 0));
        assertTrue(menu.findItem(R.id.unstar_menuItem).isVisible());
        // The position comes from the adapter order read by shownPosts, and it is also passed as
        // the item id.
        int position = shownPosts(grid).indexOf(beagle);
        assertTrue(grid.performItemClick(grid.getChildAt(position), position, position));

        // Coming back to the list reloads it; the tick stays on the beagle alone.
        long loads = liked();
        backTo(main);
        // Exactly one more load must be answered, with both posts still shown, before the ticks
        // are checked.
        waitUntil("the list reloaded", () -> liked() == loads + 1 && shownPosts(grid).size() == 2);
        // The index is looked up again because the reload may change the order.
        int again = shownPosts(grid).indexOf(beagle);
        assertTrue(((PhotoListViewAdapter.PhotoItem) grid.getAdapter().getItem(again)).isChecked);
        // With two items, 1 - again is the other position: if the beagle is at 0 it gives 1, and
        // if it is at 1 it gives 0.
        assertFalse(((PhotoListViewAdapter.PhotoItem) grid.getAdapter().getItem(1 - again)).isChecked);
        assertTrue(menu.performIdentifierAction(R.id.unstar_menuItem, 0));

        // The grid must end up holding only the cat post.
        waitUntil("the grid without the beagle", () -> shownPosts(grid).equals(List.of(cat)));
        // The server's starred list must agree with the grid.
        JsonElement liked = host.call("GET", "/posts/liked?from=0&count=20", alice, null);
        assertEquals(1, liked.getAsJsonArray().size());
        assertEquals(cat, liked.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong());
    }

    @Test
    public void unstarWithNothingSelectedOrWithoutConnectionKeepsThePostsAndLeavesNoDialog() throws Exception {
        Host.User alice = host.signUp("alice");
        long beagle = post(host.signUp("bob"), "Limping beagle");
        star(alice, beagle);
        NavigationActivity_ main = startSignedIn(alice);
        GridView grid = openFromDrawer(main, "Starred Posts", LikedPostsFragment.class).getView().findViewById(R.id.gridView);
        waitUntil("the starred post", () -> shownPosts(grid).size() == 1);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();

        // Taken before unstar so that the reload caused by unstar can be told apart from earlier
        // loads.
        long loads = liked();
        assertTrue(menu.performIdentifierAction(R.id.edit_menuItem, 0));
        // Unstar is pressed in edit mode with no post ticked.
        assertTrue(menu.performIdentifierAction(R.id.unstar_menuItem, 0));
        // The newest dialog is the progress dialog, and it must be dismissed even though nothing
        // was removed.
        waitUntil("the progress dialog gone", () -> !ShadowDialog.getLatestDialog().isShowing());
        waitUntil("the list reloaded", () -> liked() == loads + 1 && shownPosts(grid).size() == 1);
        // With nothing ticked, no removal request may reach the server.
        assertTrue(server.answered().stream().noneMatch(call -> call.startsWith("POST /posts/dislikes")));
        // The edit item shows again, which means edit mode has ended.
        assertTrue(menu.findItem(R.id.edit_menuItem).isVisible());

        assertTrue(menu.performIdentifierAction(R.id.edit_menuItem, 0));
        // The single post is at position 0, so it is ticked there.
        assertTrue(grid.performItemClick(grid.getChildAt(0), 0, 0));
        // Stopping the server makes the unstar request fail.
        server.stop();
        assertTrue(menu.performIdentifierAction(R.id.unstar_menuItem, 0));
        waitForText(main, "No internet connection.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failure the grid still holds the beagle post alone.
        assertEquals(List.of(beagle), shownPosts(grid));
    }

    /** How many times the server sent the starred posts. */
    private long liked() {
        // A prefix match counts every liked-posts request whatever its query parameters.
        return server.answered().stream().filter(call -> call.startsWith("GET /posts/liked")).count();
    }

    /** Ids of the posts that the grid shows, in its order. */
    static List<Long> shownPosts(GridView grid) {
        // Adapter items that are not photo items, or whose tag is not a PostInfo, are skipped, so
        // the list can be shorter than the adapter's count.
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof PhotoListViewAdapter.PhotoItem && ((PhotoListViewAdapter.PhotoItem) item).tag instanceof PostInfo) {
                ids.add(((PostInfo) ((PhotoListViewAdapter.PhotoItem) item).tag).id);
            }
        }
        return ids;
    }
}
