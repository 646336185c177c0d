package com.almenia.viralvet.navigation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.almenia.viralvet.AppTestBase;
import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


/** Jobs that start from an entry of the main screen's drawer. */
abstract class DrawerJobTestBase extends AppTestBase {

    /** Opens the drawer with the toolbar's button and taps the entry; returns the screen it shows. */
    protected static <T extends Fragment> T openFromDrawer(NavigationActivity_ main, String caption, Class<T> expected) {
        openDrawer(main);
        View row = findExact(row(main.findViewById(R.id.menu_listView), caption), caption);
        while (row.getId() != R.id.clickable_view) row = (View) row.getParent();
        assertTrue(row.performClick());
        waitForDrawerClosed(main);
        return waitForScreen(main, expected);
    }

    /** Scrolls the list, as a finger would, until a row shows exactly the text; returns that row. */
    protected static View row(ListView list, String text) {
        waitUntil("the list filled", () -> list.getCount() > 0);
        for (int i = 0; findExact(list, text) == null; i++) {
            if (i >= list.getCount()) throw new AssertionError("no row \"" + text + "\" in the list");
            list.setSelection(i);
            waitUntil("the list laid out", () -> true);
        }
        View view = findExact(list, text);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    /** Taps the list's row that shows the text, as a finger on an AdapterView does. */
    protected static void tapRow(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
        waitUntil("the tap handled", () -> true);
    }

    /** Taps the shown view with exactly the text (or the clickable view that holds it). */
    protected static void tap(View root, String text) {
        waitUntil("\"" + text + "\" shown", () -> findExact(root, text) != null);
        View view = findExact(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        assertTrue(view.performClick());
        waitUntil("the tap handled", () -> true);
    }


    protected static TextView findExact(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findExact(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The address that the screen's web view was given to load. */
    protected static String loadedUrl(Activity screen) {
        WebView web = screen.findViewById(R.id.webView);
        waitUntil("the page loading", () -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A post as the app makes it: a photo, a species and a specialty; returns its id. */
    protected long post(Host.User author, String description) {
        return host.post(author, description, JsonParser.parseString("{\"species\":{\"id\":11},\"speciality\":[{\"id\":39}]}").getAsJsonObject());
    }

    protected void star(Host.User user, long postId) {
        host.call("POST", "/posts/like/" + postId + "?state=true", user, new JsonObject());
    }
}
