/*
 * Signs up a reader and a poster and has the poster publish cases with different species and
 * specialty ids through the host. It then taps a species row and a specialty row on the two pager
 * tabs of the Browse screen. Each tap opens a posts list whose contents and toolbar title are
 * checked, and the back press between the taps returns to Browse.
 */
package com.almenia.viralvet.feed;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.PostsListFragment_;
import com.almenia.viralvet.fragments.navigation.BrowseFragment_;

import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

/** Browse the posts of a species or of a specialty. */
public class BrowseTest extends MainScreenJobsBase {

    @Test
    public void aSpeciesOrASpecialtyOpensItsPosts() throws Exception {
        Host.User alice = host.signUp("alice"), bob = host.signUp("bob");
        host.post(bob, "Sneezing cat", species(13));
        // Posts carry their species and specialty as JSON. These two share a specialty id, so the
        // specialty list holds two posts from different species.
        host.post(bob, "Murmur in a boxer", JsonParser.parseString("{\"species\":{\"id\":11},\"speciality\":[{\"id\":37}]}").getAsJsonObject());
        host.post(bob, "Cat with cardiomyopathy", JsonParser.parseString("{\"species\":{\"id\":13},\"speciality\":[{\"id\":37}]}").getAsJsonObject());
        host.post(bob, "Iguana with metabolic bone disease", species(27));
        NavigationActivity_ main = startSignedIn(alice);
        Toolbar toolbar = main.findViewById(R.id.toolbar);

        BrowseFragment_ browse = openFromDrawer(main, "Browse", BrowseFragment_.class);
        // Pager tab 0 lists species and tab 1 lists specialties, as the two taps use them.
        tapRow(pagerTab(browse, 0).findViewById(R.id.listView), "Feline");
        ListView feline = waitForScreen(main, PostsListFragment_.class).getView().findViewById(R.id.listView);
        // The list fills only after the server answers, so the test waits for the size before
        // checking the order. The expected order puts the later post first.
        waitUntil("the feline posts", () -> descriptions(feline).size() == 2);
        assertEquals(List.of("Cat with cardiomyopathy", "Sneezing cat"), descriptions(feline));
        assertEquals("Feline", toolbar.getTitle().toString());

        // Back from the posts list must bring Browse back. Browse is looked up again rather than
        // reused from before.
        main.onBackPressed();
        browse = waitForScreen(main, BrowseFragment_.class);
        tapRow(pagerTab(browse, 1).findViewById(R.id.listView), "Cardiology");
        ListView cardiology = waitForScreen(main, PostsListFragment_.class).getView().findViewById(R.id.listView);
        waitUntil("the cardiology posts", () -> descriptions(cardiology).size() == 2);
        assertEquals(List.of("Cat with cardiomyopathy", "Murmur in a boxer"), descriptions(cardiology));
        assertEquals("Cardiology", toolbar.getTitle().toString());
    }
}
