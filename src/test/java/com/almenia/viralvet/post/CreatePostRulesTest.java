/*
 * Drives the new-post editor through its refusals and limits against the test server, checking
 * each dialog's text and, where it matters, what the server stored. The first test submits after
 * each single fix, so the messages must come in a fixed order: photo, description, species,
 * specialty, then the privacy check. A count of answered POST /posts calls, taken before and
 * after, proves nothing was sent. The second test feeds eleven gallery items and checks the media
 * cap and the stored video's shape. The third shows an unconfirmed address blocking the editor
 * until the mailed link is followed.
 */
package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.post.ChooseFromLibraryActivity_;
import com.almenia.viralvet.activities.post.EditMediaActivity_;
import com.almenia.viralvet.activities.post.EditPostActivity_;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A new post's rules: what a post needs before it is sent, the media limits, and the e-mail confirmation gate. */
public class CreatePostRulesTest extends CreatePostBase {

    /**
     * Counts answered calls whose record begins with "POST /posts ". The trailing space keeps
     * paths such as "POST /posts/1/comments" out of the count.
     */
    private long postsSent() {
        return server.answered().stream().filter(a -> a.startsWith("POST /posts ")).count();
    }

    @Test
    public void postNeedsMediaDescriptionSpeciesSpecialtyAndThePrivacyCheck() throws Exception {
        Host.User alice = confirmedUser("alice");
        earlierPost(alice, "Cat with a swollen paw");
        EditPostActivity_ editor = openNewPost(startSignedIn(alice), "Cat with a swollen paw");
        // Dismisses the media-source chooser shown when the editor opens, leaving the editor with
        // no media. CreatePostTest picks from this chooser instead.
        press("Cancel");
        // Taken after setup, so only posts sent from this point on affect the final comparison.
        long before = postsSent();

        // With nothing filled in, the photo rule fires first. Each later step fixes exactly one
        // field, so the next message in the order surfaces.
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        assertEquals("Don't forget to add a photo.", message());
        press("OK");
        addMedia(editor, "Take Photos");
        shootPhoto(editor);
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        assertEquals("Please add a description to your post.", message());
        press("OK");
        type(editor.findViewById(R.id.description_editText), "Limping since Monday");
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        assertEquals("Don't forget to select the species.", message());
        press("OK");
        pickSpecies(editor, "Canine");
        // Picking a species leads on to the specialty chooser. Cancelling it leaves no specialty
        // set, so the specialty rule is next.
        press("Cancel");
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        assertEquals("Please select at least one specialty for your post.", message());
        press("OK");
        // The specialty chooser is reopened from its own field, since the one after the species
        // pick was cancelled.
        editor.findViewById(R.id.specialities_selectPopupTextView).performClick();
        choose("Radiology");
        press("OK");
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        assertEquals("Please make sure your photos and description show no client or patient details.", message());
        // "Review Post" goes back to editing instead of confirming. No POST /posts may have been
        // answered since the count was taken.
        press("Review Post");
        assertEquals(before, postsSent());
    }

    @Test
    public void nineNewPhotosAtMostAndVideosCutToFifteenSecondSquares() throws Exception {
        Host.User alice = confirmedUser("alice");
        earlierPost(alice, "Cat with a swollen paw");
        // Ten 320x240 photos and one 20-second 640x360 video make eleven gallery items. That is
        // one photo past the nine-photo cap and a video five seconds over 15 seconds.
        for (int i = 0; i < 10; i++) CreateDevice.Gallery.add(app, CreateDevice.photo(hostDir, "skin" + i + ".jpg", "320x240"));
        CreateDevice.Gallery.add(app, CreateDevice.video(hostDir, "gait.mp4", 20, "640x360"));
        EditPostActivity_ editor = openNewPost(startSignedIn(alice), "Cat with a swollen paw");
        choose("Choose from Library");
        ChooseFromLibraryActivity_ library = await(ChooseFromLibraryActivity_.class);
        GridView grid = library.findViewById(R.id.gridView);
        // The grid fills asynchronously; clicking before all 11 cells exist would miss items.
        waitUntil("the gallery", () -> grid.getAdapter().getCount() == 11);
        for (int i = 0; i < 11; i++) shadowOf(grid).performItemClick(i);
        shadowOf(library).clickMenuItem(R.id.submit_menuItem);
        EditMediaActivity_ media = await(EditMediaActivity_.class);
        // The 20-second video brings up the trim notice as soon as the media editor opens.
        assertEquals("Videos are limited to 15 seconds in duration. You can trim yours to fit.", message());
        press("OK, thanks");
        // Ten items remain: nine photos and the video. One of the ten photos selected is left out.
        assertEquals(10, ((RecyclerView) media.findViewById(R.id.media_recyclerView)).getAdapter().getItemCount());
        shadowOf(media).clickMenuItem(R.id.finish_menuItem);
        // In a Robolectric test an activity result reaches the starting activity only when handed
        // over explicitly. Results are passed back in reverse of opening: media editor to library,
        // then library to post editor.
        returnResult(media, library);
        returnResult(library, editor);

        addMedia(editor, "Take Photos");
        // With ten items attached, asking for another is refused with this toast instead of
        // opening the camera. The next line confirms no activity was started.
        waitUntil("the limit", () -> "You've reached the limit of photos and/or videos on this post.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedActivity());
        describe(editor, "Gait and skin, ten views", "Canine", "Dermatology");
        // Once describe has run, the post is on the server and is read back as the user's newest
        // own post (type=my, from=0, count=1).
        JsonArray files = host.call("GET", "/posts?type=my&from=0&count=1", alice, null).getAsJsonArray()
                .get(0).getAsJsonObject().getAsJsonArray("mediaObjects");
        assertEquals(10, files.size());
        // Index 9, the last of the ten, holds the video, whose mediaType is 1; photos are 0.
        JsonObject video = files.get(9).getAsJsonObject();
        assertEquals(1, video.get("mediaType").getAsInt());
        // The probe result is read as width, height and duration in milliseconds. The 640x360
        // source comes back as a 360x360 square, and its 20 seconds as 15000 ms, within 500 ms.
        int[] size = CreateDevice.probe(download(video.get("absolute_path").getAsString()).getPath());
        assertEquals(360, size[0]);
        assertEquals(360, size[1]);
        assertEquals(15000, size[2], 500);
    }

    @Test
    public void unconfirmedAddressMustBeConfirmedBeforePosting() throws Exception {
        // Unlike confirmedUser, this user's address is left unconfirmed, so the editor opens on
        // the confirmation prompt.
        Host.User alice = signedUp("alice");
        earlierPost(alice, "Cat with a swollen paw");
        EditPostActivity_ editor = openNewPost(startSignedIn(alice), "Cat with a swollen paw");
        assertEquals("We sent a confirmation email to alice@clinic.example. Please confirm your email address to post and comment.", message());
        press("Resend Email");
        waitUntil("the request to be sent", () -> "Request sent.".equals(ShadowToast.getTextOfLatestToast()));
        // Two mails for the address: one from sign-up and the one just resent. The link from the
        // second is followed.
        JsonArray mails = host.call("GET", "/test/outbox?email=" + alice.email, null, null).getAsJsonArray();
        assertEquals(2, mails.size());

        String link = mails.get(1).getAsJsonObject().get("link").getAsString();
        // The link is a full URL. Cutting everything up to and including the four characters
        // "/api" leaves the path host.call takes, for example ".../api/x/y" becomes "/x/y".
        host.call("GET", link.substring(link.indexOf("/api") + 4), null, null);
        // After confirmation the same open editor passes the e-mail gate, and submitting reaches
        // the first content rule, the missing photo.
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        assertEquals("Don't forget to add a photo.", message());
    }
}
