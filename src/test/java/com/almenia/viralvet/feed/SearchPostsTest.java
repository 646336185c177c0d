/*
 * Searches posts by a word, then searches again with a species picked in the search options,
 * checking the matching descriptions each time. The query is submitted again after the spinner
 * changes so that the species takes part in the second search.
 */
package com.almenia.viralvet.feed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.SearchPostsFragment_;

import org.junit.Test;

import java.util.List;

/** Search posts by words, narrowed by a species. */
public class SearchPostsTest extends MainScreenJobsBase {

    @Test
    public void wordsFindTheirPostsAndASpeciesNarrowsThem() throws Exception {
        Host.User alice = host.signUp("alice"), bob = host.signUp("bob");
        host.post(bob, "Limping beagle", species(11));
        host.post(bob, "Cat that hisses at beagles", species(13));
        host.post(bob, "Coughing cat", species(13));
        NavigationActivity_ main = startSignedIn(alice);

        View search = openFromDrawer(main, "Search", SearchPostsFragment_.class).getView();
        ListView results = search.findViewById(R.id.content).findViewById(R.id.listView);
        EditText query = search.findViewById(R.id.query_editText);
        query.setText("beagle");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("the results", () -> descriptions(results).size() == 2);
        // The word also matches inside a longer word, as "beagles" shows, and the results are
        // expected with the later post first.
        assertEquals(List.of("Cat that hisses at beagles", "Limping beagle"), descriptions(results));

        // Tapping the query field opens the options with the species spinner. The wait needs more
        // than one entry so that the loaded list is there.
        query.performClick();
        Spinner species = search.findViewById(R.id.species_spinner);
        waitUntil("the options open", () -> species.isShown() && species.getCount() > 1);
        // The species entry is found by its shown text rather than by a fixed position.
        for (int i = 0; i < species.getCount(); i++) {
            if ("Feline".equals(String.valueOf(species.getItemAtPosition(i)))) species.setSelection(i);
        }
        waitForText(species, "Feline");
        // Only the feline post that mentions beagles should remain.
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("the feline results", () -> descriptions(results).equals(List.of("Cat that hisses at beagles")));
    }
}
