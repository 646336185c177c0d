/*
 * Signs up several users, reaches user search through the post search menu, searches for bob and
 * follows him from his result row. The follow is checked three ways: bob's profile as the server
 * shows it to Alice, the toast, and Alice's followings count.
 */
package com.almenia.viralvet.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.SearchPostsFragment_;
import com.almenia.viralvet.fragments.SearchUserFragment_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search users and follow one from the results. */
public class SearchUsersTest extends MainScreenJobsBase {

    @Test
    public void aFoundUserIsFollowedFromTheResults() throws Exception {
        Host.User alice = host.signUp("alice"), bob = host.signUp("bob");
        // "bobby" also contains the query, so two results are expected, while carol matches
        // nothing.
        host.signUp("bobby");
        host.signUp("carol");
        NavigationActivity_ main = startSignedIn(alice);

        openFromDrawer(main, "Search", SearchPostsFragment_.class);
        assertTrue(shadowOf(main).clickMenuItem(R.id.userSearch_menuItem));
        View search = waitForScreen(main, SearchUserFragment_.class).getView();
        EditText query = search.findViewById(R.id.query_editText);
        query.setText("bob");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView results = search.findViewById(R.id.content).findViewById(R.id.listView);
        waitUntil("the found users", () -> results.getCount() == 2);
        waitForText(results, "bobby");

        // row matches the exact text, so this picks bob's row and not bobby's.
        assertTrue(row(results, "bob").findViewById(R.id.follow_button).performClick());
        waitUntil("the follow on the server", () -> host.call("GET", "/users/" + bob.id, alice, null).getAsJsonObject()
                .getAsJsonObject("profileUserInfo").get("isFollow").getAsBoolean());
        waitUntil("the toast", () -> "You are now following bob.".equals(ShadowToast.getTextOfLatestToast()));
        // Alice follows nobody else, so the count must be exactly 1.
        assertEquals(1, host.call("GET", "/users/" + alice.id, alice, null).getAsJsonObject()
                .getAsJsonObject("profileUserInfo").get("followings").getAsInt());
    }
}
