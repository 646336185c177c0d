/*
 * Checks that the settings screen saves push preferences, and the feed choice made in the
 * customization screen, on the server. Each check reads the user's settings back through the test
 * host's GET /settings. A second test stops the server and expects the tapped box to be set back,
 * with the app's stored settings keeping the old value. Checkboxes are reached through their list
 * rows, using the base class's scrolling row helpers.
 */
package com.almenia.viralvet.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.FeedCustomizeActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.navigation.SettingsFragment;
import com.almenia.viralvet.managers.settings.SettingsManager_;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Push preferences saved on the server, and the entry to the feed customization. */
public class SettingsTest extends DrawerJobTestBase {

    @Test
    public void pushPreferencesAndTheFeedChoiceAreSavedOnTheServer() throws Exception {
        Host.User alice = host.signUp("alice");
        NavigationActivity_ main = startSignedIn(alice);
        ListView list = openFromDrawer(main, "Settings", SettingsFragment.class).getView().findViewById(R.id.listView);

        // A newly signed-up user starts with Followers pushes switched on.
        assertTrue(checkBox(list, "Followers").isChecked());
        // One tap turns Followers off, and the next puts Feline into pushSpecies.
        tapRow(list, "Followers");
        tapRow(list, "Feline");
        // The wait covers both changes, since each is saved by its own request and they may reach
        // the server at different times.
        waitUntil("the preferences saved", () -> settings(alice).get("pushSpecies").getAsJsonArray().size() == 1
                && !settings(alice).get("isFollowersEnabled").getAsBoolean());
        // pushSpecies holds plain ids, unlike selectedSpecies below, which holds objects with an
        // id field.
        assertEquals(13, settings(alice).get("pushSpecies").getAsJsonArray().get(0).getAsInt());
        // Comments was not tapped, so it must still be on: only the tapped preferences change.
        assertTrue(settings(alice).get("isCommentsEnabled").getAsBoolean());
        assertFalse(checkBox(list, "Followers").isChecked());
        assertTrue(checkBox(list, "Feline").isChecked());

        // This entry is opened by clicking its inner view rather than by clicking the list item.
        assertTrue(row(list, "Species, Specialties & Tags").findViewById(R.id.speciesSpecialtiesTags_view).performClick());
        FeedCustomizeActivity_ customize = next(FeedCustomizeActivity_.class);
        RecyclerView grid = customize.findViewById(R.id.recyclerView);
        tap(grid, "Canine");
        // Clicking the save menu item must finish the screen with RESULT_OK.
        assertTrue(shadowOf(customize).clickMenuItem(R.id.save_menuItem));
        assertEquals(Activity.RESULT_OK, shadowOf(customize).getResultCode());
        // Robolectric does not pass the result to the main activity by itself, so the customize
        // screen's result intent is delivered by hand.
        shadowOf(main).receiveResult(customize.getIntent(), Activity.RESULT_OK, shadowOf(customize).getResultIntent());
        waitUntil("the home feed's species saved", () -> settings(alice).get("selectedSpecies").getAsJsonArray().size() == 1);
        assertEquals(11, settings(alice).get("selectedSpecies").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void aPreferenceThatCannotBeSavedIsSetBack() throws Exception {
        Host.User alice = host.signUp("alice");
        NavigationActivity_ main = startSignedIn(alice);
        ListView list = openFromDrawer(main, "Settings", SettingsFragment.class).getView().findViewById(R.id.listView);
        assertTrue(checkBox(list, "Mentions").isChecked());
        // Stopping the server first makes the save that follows the tap fail.
        server.stop();
        tapRow(list, "Mentions");
        waitForText(main, "No internet connection.");
        waitUntil("the box set back", () -> checkBox(list, "Mentions").isChecked());
        // The settings the app keeps locally must still hold the old value after the failure.
        assertTrue(SettingsManager_.getInstance_(app).getSettings().isMentionsEnabled);
    }

    private JsonObject settings(Host.User user) {
        // Reads the server's copy every time it is called, so waits that poll it see new saves.
        return host.call("GET", "/settings", user, null).getAsJsonObject();
    }

    private static CheckBox checkBox(ListView list, String text) {
        // The row helper scrolls until the row shows, and the checkbox is then looked up inside
        // that row.
        return row(list, text).findViewById(R.id.checkBox);
    }
}
