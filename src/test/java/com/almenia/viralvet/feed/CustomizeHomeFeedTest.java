/*
 * Drives the Build Home Feed flow from end to end. The user picks a species, a specialty and a new
 * tag on the customize screen and saves; the test then reads the saved settings, the user record
 * and the rebuilt home list. Robolectric does not deliver activity results by itself, so each
 * child activity's result is handed back by hand with receiveResult. The first goes from the tags
 * screen to the customize screen, the second from the customize screen to the main screen.
 */
package com.almenia.viralvet.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.FeedCustomizeActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.post.EditTagsActivity_;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

/** Customize the home feed (species, specialties, tags). */
public class CustomizeHomeFeedTest extends MainScreenJobsBase {

    @Test
    public void theChosenSpeciesSpecialtiesAndTagsAreSavedAndMakeTheHomeFeed() throws Exception {
        Host.User alice = host.signUp("alice"), bob = host.signUp("bob");
        host.post(bob, "Sneezing cat", species(13));
        host.post(bob, "Murmur in a boxer", JsonParser.parseString("{\"speciality\":[{\"id\":37}]}").getAsJsonObject());
        host.post(bob, "Lame pony", JsonParser.parseString("{\"tags\":[\"lameness\"]}").getAsJsonObject());
        // This post matches none of the choices made below, so it must stay out of the home feed.
        host.post(bob, "Iguana with metabolic bone disease", species(27));
        NavigationActivity_ main = startSignedIn(alice);

        ListView home = tab(main, 0);
        click(home, "Build Home Feed");
        FeedCustomizeActivity_ customize = next(FeedCustomizeActivity_.class);
        RecyclerView grid = customize.findViewById(R.id.recyclerView);
        click(scrollTo(grid, "Feline"), "Feline");
        click(scrollTo(grid, "Cardiology"), "Cardiology");
        // The summary line is expected in the grid once both a species and a specialty are picked.
        scrollTo(grid, "Cardiology cases for Feline posts will be shown in your feed.");
        click(scrollTo(grid, "Add New Tag"), "Add New Tag");

        EditTagsActivity_ tags = next(EditTagsActivity_.class);
        ((EditText) tags.findViewById(R.id.tags_editText)).setText("lameness");
        assertTrue(shadowOf(tags).clickMenuItem(R.id.done_menuItem));
        // Hands the tags screen's result to the customize screen, which otherwise would not
        // receive the new tag.
        shadowOf(customize).receiveResult(tags.getIntent(), shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        waitForText(scrollTo(grid, "lameness"), "lameness");

        assertTrue(shadowOf(customize).clickMenuItem(R.id.save_menuItem));
        assertTrue(customize.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(customize).getResultCode());
        // The main screen gets the save result the same way before its home list is checked.
        shadowOf(main).receiveResult(customize.getIntent(), Activity.RESULT_OK, shadowOf(customize).getResultIntent());

        // Saving reaches the server later, so the test waits until the tags array is non-empty
        // before reading the other fields.
        waitUntil("the settings saved on the server", () -> !settings(alice).getAsJsonObject().getAsJsonArray("selectedTags").isEmpty());
        JsonObject saved = settings(alice).getAsJsonObject();
        assertEquals(13, saved.getAsJsonArray("selectedSpecies").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, saved.getAsJsonArray("selectedSpecies").size());
        assertEquals(37, saved.getAsJsonArray("selectedSpecialities").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("[\"lameness\"]", saved.getAsJsonArray("selectedTags").toString());
        JsonObject me = host.call("GET", "/users/" + alice.id, alice, null).getAsJsonObject();
        // Saving also marks the user record as having built a home feed.
        assertTrue(me.getAsJsonObject("deviceUserInfo").get("isBuiltHomeFeed").getAsBoolean());

        // The three posts that each match one choice are expected newest first, which is the
        // reverse of the order they were posted; the iguana post stays out.
        waitUntil("the home feed built from the choices", () -> descriptions(home).size() == 3);
        assertEquals(List.of("Lame pony", "Murmur in a boxer", "Sneezing cat"), descriptions(home));
    }
}
