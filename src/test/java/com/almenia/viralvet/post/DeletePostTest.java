/*
 * Deletes a user's own post through its editor and checks both sides. The app leaves the post
 * screen and the feed no longer shows the deleted text, and the server answers 404 for its id. A
 * second post is made so the feed still has a known text to wait on after the deletion.
 */
package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.post.EditPostActivity_;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.almenia.viralvet.fragments.PostViewFragment;

import org.junit.Test;

/** Deleting one's own post from its editor. */
public class DeletePostTest extends CreatePostBase {

    @Test
    public void deleteOwnPost() throws Exception {
        Host.User alice = confirmedUser("alice");
        earlierPost(alice, "Cat with a swollen paw");
        long id = earlierPost(alice, "Posted twice by mistake");
        NavigationActivity_ main = startSignedIn(alice);
        openPost(main, "Posted twice by mistake");
        postRow(main, PostViewAdapter.ButtonsItem.class).findViewById(R.id.editButton_view).performClick();
        EditPostActivity_ editor = await(EditPostActivity_.class);
        EditText description = editor.findViewById(R.id.description_editText);
        // Waiting for the description confirms the editor holds this post before delete is
        // pressed.
        waitUntil("the post to load", () -> description.getText().toString().equals("Posted twice by mistake"));
        editor.findViewById(R.id.deletePost_button).performClick();
        assertEquals("Are you sure you want to delete this post?", title());
        press("OK");
        returnResult(editor, main);

        waitUntil("the post screen to close", () -> !(main.menu_getCurrentFragment() instanceof PostViewFragment));
        waitForText(main, "Cat with a swollen paw");
        assertNull(findText(main.getWindow().getDecorView(), "Posted twice by mistake"));
        // host.call fails with an AssertionError whose message carries the status, such as "->
        // 404". A 404 shows the server no longer has the post.
        AssertionError gone = assertThrows(AssertionError.class, () -> host.call("GET", "/posts/" + id, alice, null));
        assertTrue(gone.getMessage().contains("-> 404"));
    }
}
