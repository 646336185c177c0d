/*
 * Walks one full post through the UI and then checks the feed and the server's stored post. The
 * post gets a camera photo, a gallery photo cropped and censored in the media editor, and a
 * recorded, trimmed video. It also gets a species, a specialty, a description with an @mention,
 * and tags. Each child screen is awaited and driven, and its result is handed back to the screen
 * that opened it. The server read-back checks the field values, the media order as types [0,0,1],
 * and the video's square shape and length.
 */
package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.post.CensorPhotoActivity_;
import com.almenia.viralvet.activities.post.ChooseFromLibraryActivity_;
import com.almenia.viralvet.activities.post.CropPhotoActivity_;
import com.almenia.viralvet.activities.post.EditMediaActivity_;
import com.almenia.viralvet.activities.post.EditPostActivity_;
import com.almenia.viralvet.activities.post.EditTagsActivity_;
import com.almenia.viralvet.activities.post.RecordVideoActivity_;
import com.almenia.viralvet.activities.post.TrimVideoActivity_;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;


/** A new post with photos from the camera and the gallery and a recorded video, from the app's start to the feed. */
public class CreatePostTest extends CreatePostBase {

    @Test
    public void createPostWithPhotosAndVideo() throws Exception {
        Host.User alice = confirmedUser("alice");
        // bob exists only to be mentioned; he is never signed in.
        host.signUp("bob");
        earlierPost(alice, "Cat with a swollen paw");
        // One 800x600 photo in the gallery, so the library grid should show exactly one cell.
        CreateDevice.Gallery.add(app, CreateDevice.photo(hostDir, "otoscope.jpg", "800x600"));
        NavigationActivity_ main = startSignedIn(alice);
        EditPostActivity_ editor = openNewPost(main, "Cat with a swollen paw");

        // The chooser shown on opening supplies the first photo, from the camera.
        choose("Take Photos");
        shootPhoto(editor);

        addMedia(editor, "Choose from Library");
        ChooseFromLibraryActivity_ library = await(ChooseFromLibraryActivity_.class);
        GridView grid = library.findViewById(R.id.gridView);
        waitUntil("the gallery", () -> grid.getAdapter().getCount() == 1);
        shadowOf(grid).performItemClick(0);
        shadowOf(library).clickMenuItem(R.id.submit_menuItem);
        EditMediaActivity_ media = await(EditMediaActivity_.class);
        RecyclerView strip = media.findViewById(R.id.media_recyclerView);
        // Two thumbnails: the camera photo and the library photo. The second is selected, so the
        // crop and censor steps act on it.
        waitUntil("the media strip", () -> strip.getChildCount() == 2);
        strip.getChildAt(1).performClick();
        media.findViewById(R.id.crop_button).performClick();
        CropPhotoActivity_ crop = await(CropPhotoActivity_.class);
        // The crop screen loads the image in the background. The hidden progress bar marks it
        // loaded and ready to save.
        waitUntil("the photo to crop", () -> crop.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        shadowOf(crop).clickMenuItem(R.id.save_menuItem);
        returnResult(crop, media);
        media.findViewById(R.id.censor_button).performClick();
        CensorPhotoActivity_ censor = await(CensorPhotoActivity_.class);
        waitUntil("the photo to censor", () -> censor.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // A stroke on the drawing view marks an area to hide before saving.
        stroke(censor.findViewById(R.id.drawingView));
        shadowOf(censor).clickMenuItem(R.id.save_menuItem);
        returnResult(censor, media);
        shadowOf(media).clickMenuItem(R.id.finish_menuItem);
        // Results go back in reverse of opening: media editor to library, then library to post
        // editor.
        returnResult(media, library);
        returnResult(library, editor);

        addMedia(editor, "Record Video");
        RecordVideoActivity_ recorder = await(RecordVideoActivity_.class);
        // The same button is clicked twice: once to start recording and once to stop it, giving a
        // very short clip.
        recorder.findViewById(R.id.recordVideo_imageButton).performClick();
        recorder.findViewById(R.id.recordVideo_imageButton).performClick();
        shadowOf(recorder).clickMenuItem(R.id.finish_menuItem);
        // Finishing the recording offers to edit the clip; "Edit" leads to the trimmer.
        press("Edit");
        TrimVideoActivity_ trim = await(TrimVideoActivity_.class);
        TextView length = trim.findViewById(R.id.endTime_textView);
        // The end-time label stays empty until the video has loaded.
        waitUntil("the video to load", () -> length.getText().length() > 0);
        shadowOf(trim).clickMenuItem(R.id.save_menuItem);
        // The trimmer returns to the recorder, and the recorder then returns to the post editor.
        returnResult(trim, recorder);
        returnResult(recorder, editor);

        pickSpecies(editor, "Feline");
        choose("Dermatology");
        press("OK");
        // The description ends in the partial "@bo". Picking bob from the suggestions completes it
        // to "@bob", the text the feed and server checks expect.
        type(editor.findViewById(R.id.description_editText), "Crusted lesions on both ears, see @bo");
        mention(editor, "bob");
        editor.findViewById(R.id.tags_textView).performClick();
        EditTagsActivity_ tags = await(EditTagsActivity_.class);
        type(tags.findViewById(R.id.tags_editText), "mites, otitis");
        shadowOf(tags).clickMenuItem(R.id.done_menuItem);
        returnResult(tags, editor);
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        // This second "Submit" confirms the privacy prompt that follows the first submit.
        press("Submit");
        returnResult(editor, main);

        waitForText(main, "Crusted lesions on both ears, see @bob");
        JsonObject post = host.call("GET", "/posts?type=my&from=0&count=1", alice, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Crusted lesions on both ears, see @bob", post.get("description").getAsString());
        assertEquals("Feline", post.getAsJsonObject("species").get("name").getAsString());
        assertEquals("Dermatology", post.getAsJsonArray("speciality").get(0).getAsJsonObject().get("name").getAsString());
        // The typed "mites, otitis" is stored as two tags, in order and without the space.
        assertEquals("[\"mites\",\"otitis\"]", post.get("tags").toString());
        JsonArray files = post.getAsJsonArray("mediaObjects");
        // Two photos then the video, in the order added: mediaType 0 for each photo and 1 for the
        // video.
        assertEquals("[0,0,1]", types(files));
        int[] video = CreateDevice.probe(download(files.get(2).getAsJsonObject().get("absolute_path").getAsString()).getPath());
        assertEquals("the recorded video, cropped square by FFmpeg", video[0], video[1]);
        // A recording stopped right after it started is short, so anything up to 4000 ms passes.
        assertTrue(video[2] <= 4000);
    }

    /**
     * Collects each file's mediaType into a JSON array and prints it. For example, files typed 0,
     * 0, 1 give "[0,0,1]", and a file without mediaType adds a JSON null.
     */
    private static String types(JsonArray files) {
        JsonArray types = new JsonArray();
        files.forEach(f -> types.add(f.getAsJsonObject().get("mediaType")));
        return types.toString();
    }
}
