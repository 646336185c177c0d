/*
 * Edits the user's own post end to end and compares the server copy before and after. The editor
 * opens prefilled from the server, the stored photo is cropped in the media editor, and the
 * description and tags change. The second test shows the edit control hidden on another user's
 * post. For a suspended author, it shows both editing and starting a new post blocked by a
 * message. photoOf reads the stored photo's path, which differs once a new file replaces it.
 */
package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.post.CropPhotoActivity_;
import com.almenia.viralvet.activities.post.EditMediaActivity_;
import com.almenia.viralvet.activities.post.EditPostActivity_;
import com.almenia.viralvet.activities.post.EditTagsActivity_;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Editing one's own post, and who may edit. */
public class EditPostTest extends CreatePostBase {

    @Test
    public void editOwnPost() throws Exception {
        Host.User alice = confirmedUser("alice");
        long id = earlierPost(alice, "Cat with a swollen paw");
        // The path is kept so the final check can show the crop replaced the stored file.
        String photo = photoOf(alice, id);
        NavigationActivity_ main = startSignedIn(alice);
        openPost(main, "Cat with a swollen paw");
        postRow(main, PostViewAdapter.ButtonsItem.class).findViewById(R.id.editButton_view).performClick();
        EditPostActivity_ editor = await(EditPostActivity_.class);
        EditText description = editor.findViewById(R.id.description_editText);
        waitUntil("the post to load", () -> description.getText().toString().equals("Cat with a swollen paw"));
        assertEquals("Feline", ((TextView) editor.findViewById(R.id.species_spinner)).getText().toString());
        assertEquals("Dermatology", ((TextView) editor.findViewById(R.id.specialities_selectPopupTextView)).getText().toString());

        // Opens the media editor on the post's stored photo.
        editor.findViewById(R.id.editPhotosButton_view).performClick();
        EditMediaActivity_ media = await(EditMediaActivity_.class);
        media.findViewById(R.id.crop_button).performClick();
        CropPhotoActivity_ crop = await(CropPhotoActivity_.class);
        // The photo is fetched from the server before it can be cropped; the hidden progress bar
        // marks it ready.
        waitUntil("the server's photo to crop", () -> crop.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        shadowOf(crop).clickMenuItem(R.id.save_menuItem);
        returnResult(crop, media);
        shadowOf(media).clickMenuItem(R.id.finish_menuItem);
        returnResult(media, editor);
        type(description, "Cat with a swollen paw, better after antibiotics");
        editor.findViewById(R.id.tags_textView).performClick();
        EditTagsActivity_ tags = await(EditTagsActivity_.class);
        type(tags.findViewById(R.id.tags_editText), "antibiotics");
        shadowOf(tags).clickMenuItem(R.id.done_menuItem);
        returnResult(tags, editor);
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        press("Submit");
        returnResult(editor, main);

        waitForText(main, "Cat with a swollen paw, better after antibiotics");
        JsonObject post = host.call("GET", "/posts/" + id, alice, null).getAsJsonObject();
        assertEquals("Cat with a swollen paw, better after antibiotics", post.get("description").getAsString());
        assertEquals("[\"antibiotics\"]", post.get("tags").toString());
        assertEquals("Feline", post.getAsJsonObject("species").get("name").getAsString());
        // Still one media item: the cropped photo took the old one's place rather than being
        // added.
        assertEquals(1, post.getAsJsonArray("mediaObjects").size());
        assertNotEquals("the cropped photo replaces the old one", photo, photoOf(alice, id));
    }

    @Test
    public void onlyTheAuthorMayEditAndNotWhileSuspended() throws Exception {
        Host.User alice = confirmedUser("alice");
        Host.User bob = confirmedUser("bob");
        earlierPost(bob, "Horse with colic", 11, 39);
        earlierPost(alice, "Cat with a swollen paw");
        // Suspends alice for one day: now plus 86,400,000 ms, which is 24 × 3,600,000 ms. Both
        // posts already exist, so only later actions meet the suspension.
        host.call("GET", "/test/suspend?email=" + alice.email + "&until=" + (System.currentTimeMillis() + 86400000L), null, null);
        NavigationActivity_ main = startSignedIn(alice);
        openPost(main, "Horse with colic");
        View buttons = postRow(main, PostViewAdapter.ButtonsItem.class);
        // On another user's post the flag control shows and the edit control does not.
        assertTrue(buttons.findViewById(R.id.flagButton_view).isShown());
        assertNull(shown(buttons, R.id.editButton_view));

        // Back returns from bob's post to the feed so alice's own post can be opened.
        main.onBackPressed();
        openPost(main, "Cat with a swollen paw");
        postRow(main, PostViewAdapter.ButtonsItem.class).findViewById(R.id.editButton_view).performClick();
        // The edit control shows on her own post, but tapping it shows the suspension message with
        // its end time instead of opening the editor.
        assertTrue(message().matches("Your account is currently suspended until .*, so you cannot edit this post\\."));
        press("OK");
        shadowOf(main).clickMenuItem(R.id.newPost_menuItem);
        assertTrue(message().startsWith("Your account is currently suspended until "));
        // Neither refusal starts an activity.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /**
     * Returns the absolute_path of the post's first media object as the user sees it. A post with
     * no media makes get(0) throw.
     */
    private String photoOf(Host.User user, long id) {
        return host.call("GET", "/posts/" + id, user, null).getAsJsonObject().getAsJsonArray("mediaObjects")
                .get(0).getAsJsonObject().get("absolute_path").getAsString();
    }
}
