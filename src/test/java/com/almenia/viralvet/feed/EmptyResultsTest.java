/*
 * Checks that each list shows its own empty-state text. The cases are the Following tab for a user
 * who follows nobody, a Browse species row with no posts, a post search that matches nothing, and
 * a user search for an unknown name. The post search must show no empty message before any query,
 * so the message is tied to a search that actually ran.
 */
package com.almenia.viralvet.feed;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.SearchPostsFragment_;
import com.almenia.viralvet.fragments.SearchUserFragment_;
import com.almenia.viralvet.fragments.PostsListFragment_;
import com.almenia.viralvet.fragments.navigation.BrowseFragment_;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists' empty results: each says so in its own words. */
public class EmptyResultsTest extends MainScreenJobsBase {

    @Test
    public void emptyFollowingFeedBrowseAndSearchesSaySo() throws Exception {
        Host.User alice = host.signUp("alice"), bob = host.signUp("bob");
        host.post(bob, "Sneezing cat", species(13));
        // Bob's post matches the chosen species, but Alice follows nobody, so the Following tab
        // below has nothing to show.
        chooseSpecies(alice, 13);
        NavigationActivity_ main = startSignedIn(alice);

        tab(main, 1);
        waitForText(tabFragmentView(main, 1), "You are not following anyone yet.");

        BrowseFragment_ browse = openFromDrawer(main, "Browse", BrowseFragment_.class);
        // The Avian row is expected to hold none of the posts made above.
        tapRow(pagerTab(browse, 0).findViewById(R.id.listView), "Avian");
        waitForText(waitForScreen(main, PostsListFragment_.class).getView(), "There are no posts here yet.");

        View search = openFromDrawer(main, "Search", SearchPostsFragment_.class).getView();
        ListView results = search.findViewById(R.id.content).findViewById(R.id.listView);
        // Before the first query the list holds only its header views, and the no-match text must
        // not show yet.
        waitUntil("an empty list before the first query", () -> results.getCount() == results.getHeaderViewsCount());
        assertNull(findText(search, "No posts match your search."));
        EditText query = search.findViewById(R.id.query_editText);
        query.setText("iguana");
        // IME_ACTION_DONE acts as the keyboard's done key and submits the query. No post mentions
        // iguana.
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForText(search, "No posts match your search.");

        // User search is reached through the toolbar menu while post search is showing.
        assertTrue(shadowOf(main).clickMenuItem(R.id.userSearch_menuItem));
        View users = waitForScreen(main, SearchUserFragment_.class).getView();
        query = users.findViewById(R.id.query_editText);
        query.setText("nobody");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForText(users, "No users found.");
    }
}
