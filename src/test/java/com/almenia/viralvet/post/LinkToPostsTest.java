/*
 * Links a new post to an earlier one and checks the group from the app and from the server. The
 * first test finds one entry in the post's link row and the earlier post's id in the server's
 * /linkedPosts list. The second deletes the earlier post after linking but before submitting, so
 * the server refuses with its not-found error. Only after unlinking does the submit go through,
 * and then no links are stored.
 */
package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.post.EditPostActivity_;
import com.almenia.viralvet.activities.post.LinkToPostsActivity_;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.google.gson.JsonArray;

import org.junit.Test;

import it.sephiroth.android.library.widget.HListView;

/** A new post linked to an earlier post into a post group. */
public class LinkToPostsTest extends CreatePostBase {

    /**
     * The id of the first of the user's own posts, fetched with count=1. The tests rely on it
     * being the post just submitted.
     */
    private long newestPostOf(Host.User user) {
        return host.call("GET", "/posts?type=my&from=0&count=1", user, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
    }

    @Test
    public void newPostLinkedToAnEarlierPost() throws Exception {
        Host.User alice = confirmedUser("alice");
        earlierPost(alice, "Cat with a swollen paw");
        long cough = earlierPost(alice, "Dog with a cough");
        NavigationActivity_ main = startSignedIn(alice);
        EditPostActivity_ editor = openNewPost(main, "Dog with a cough");
        choose("Take Photos");
        shootPhoto(editor);
        editor.findViewById(R.id.editLinkedPostsButton_view).performClick();
        LinkToPostsActivity_ link = await(LinkToPostsActivity_.class);
        // The earlier dog post, chosen by its description, is the one linked.
        pickPost(link, "Dog with a cough");
        shadowOf(link).clickMenuItem(R.id.save_menuItem);
        returnResult(link, editor);
        // The remove-from-group control appears once a link is set.
        assertTrue(editor.findViewById(R.id.removeFromGroupButton_view).isShown());
        describe(editor, "Cough gone after a week of rest", "Canine", "Internal Medicine");
        returnResult(editor, main);

        openPost(main, "Cough gone after a week of rest");
        // One entry in the link row, matching the single linked post.
        HListView thumbnails = postRow(main, PostViewAdapter.LinkItem.class).findViewById(R.id.link_photos_hListView);
        assertEquals(1, thumbnails.getAdapter().getCount());
        JsonArray linked = host.call("GET", "/linkedPosts/" + newestPostOf(alice), alice, null).getAsJsonArray();
        assertEquals(1, linked.size());
        assertEquals(cough, linked.get(0).getAsJsonObject().get("id").getAsLong());
    }

    @Test
    public void linkToAPostDeletedMeanwhileFailsWithTheServersErrorUntilUnlinked() throws Exception {
        Host.User alice = confirmedUser("alice");
        earlierPost(alice, "Cat with a swollen paw");
        long cough = earlierPost(alice, "Dog with a cough");
        NavigationActivity_ main = startSignedIn(alice);
        EditPostActivity_ editor = openNewPost(main, "Dog with a cough");
        choose("Take Photos");
        shootPhoto(editor);
        editor.findViewById(R.id.editLinkedPostsButton_view).performClick();
        LinkToPostsActivity_ link = await(LinkToPostsActivity_.class);
        pickPost(link, "Dog with a cough");
        shadowOf(link).clickMenuItem(R.id.save_menuItem);
        returnResult(link, editor);
        // Deleted on the server directly while the editor still holds the link, so the app does
        // not know.
        host.call("DELETE", "/posts/" + cough, alice, null);

        pickSpecies(editor, "Canine");
        choose("Internal Medicine");
        press("OK");
        type(editor.findViewById(R.id.description_editText), "Cough gone after a week of rest");
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        press("Submit");
        // The error dialog ends with the server's text. Pressing OK leaves the editor open with
        // the link still set.
        assertTrue(message().endsWith("Post not found"));
        press("OK");
        editor.findViewById(R.id.removeFromGroupButton_view).performClick();
        // "Unlink Post" drops the link so the next submit no longer names the deleted post.
        press("Unlink Post");
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        press("Submit");
        returnResult(editor, main);
        waitForText(main, "Cough gone after a week of rest");
        // The post now stored has no linked posts.
        assertEquals(0, host.call("GET", "/linkedPosts/" + newestPostOf(alice), alice, null).getAsJsonArray().size());
    }
}
