package com.almenia.viralvet.feed;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.almenia.viralvet.AppTestBase;
import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.adapters.FeedsAdapter;
import com.almenia.viralvet.fragments.navigation.FeedsFragment_;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of the main screen's jobs: the user's finger on the drawer, the tabs and the
 * lists, and the server as seen by its users.
 */
abstract class MainScreenJobsBase extends AppTestBase {

    /** Taps the toolbar's drawer button, then the drawer entry with the caption; returns the screen shown. */
    protected static <T extends Fragment> T openFromDrawer(NavigationActivity_ main, String caption, Class<T> expected) {
        openDrawer(main);
        View row = scrollDownTo(main.findViewById(R.id.menu_listView), caption);
        while (row.getId() != R.id.clickable_view) row = (View) row.getParent();
        assertTrue(row.performClick());
        waitForDrawerClosed(main);
        return waitForScreen(main, expected);
    }

    /** Scrolls down the list, as a finger would, until a row shows exactly the text; further pages load on the way. */
    protected static TextView scrollDownTo(ListView list, String text) {
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; System.currentTimeMillis() < end; i++) {
            TextView found = find(list, TextView.class, t -> t.getText().toString().equals(text));
            if (found != null) return found;
            list.setSelection(Math.min(i, list.getCount() - 1));
            waitUntil("the list laid out", () -> true);
        }
        throw new AssertionError("no row \"" + text + "\" in the list");
    }

    /** Taps the feed's tab (0 Home, 1 Following, 2 Global) and returns its list. */
    protected static ListView tab(NavigationActivity_ main, int position) {
        return pagerTab(waitForScreen(main, FeedsFragment_.class), position).findViewById(R.id.listView);
    }

    /** Taps the tab of the screen's pager and returns the view of the page's fragment. */
    protected static View pagerTab(Fragment screen, int position) {
        TabLayout tabs = screen.getView().findViewById(R.id.tabLayout);
        ViewPager pager = find(screen.getView(), ViewPager.class, p -> true);
        assertTrue(tabs.getTabAt(position).view.performClick());
        waitUntil("the tab " + position, () -> pager.getCurrentItem() == position && page(screen, position) != null);
        return page(screen, position);
    }

    private static View page(Fragment screen, int position) {
        ViewPager pager = find(screen.getView(), ViewPager.class, p -> true);
        Fragment page = screen.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return page == null ? null : page.getView();
    }

    protected static View tabFragmentView(NavigationActivity_ main, int position) {
        return page(main.menu_getCurrentFragment(), position);
    }

    /** The descriptions of the posts in the list, top to bottom, as far as it has loaded. */
    protected static List<String> descriptions(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof FeedsAdapter.PostInfoItem) out.add(((FeedsAdapter.PostInfoItem) item).postInfo.description);
        }
        return out;
    }

    /** Taps the list's row that shows the text, as a finger on an AdapterView does. */
    protected static void tapRow(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
        waitUntil("the tap handled", () -> true);
    }

    /** The list row (direct child of the list) that shows the text. */
    protected static View row(ListView list, String text) {
        View view = scrollDownTo(list, text);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    protected static TextView waitForText(View root, String text) {
        waitUntil("\"" + text + "\" shown", () -> findText(root, text) != null);
        return findText(root, text);
    }

    protected static void click(View root, String text) {
        View view = waitForText(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        assertTrue(view.performClick());
        waitUntil("the click handled", () -> true);
    }

    // the server

    protected JsonObject post(long id, Host.User viewer) {
        return host.call("GET", "/posts/" + id, viewer, null).getAsJsonObject();
    }

    protected void follow(Host.User user, Host.User followed) {
        host.call("POST", "/users/" + followed.id + "/follow?state=true", user, new JsonObject());
    }

    protected void star(Host.User user, long postId) {
        host.call("POST", "/posts/like/" + postId + "?state=true", user, new JsonObject());
    }

    protected JsonElement settings(Host.User user) {
        return host.call("GET", "/settings", user, null);
    }

    protected static JsonObject species(int id) {
        return JsonParser.parseString("{\"species\":{\"id\":" + id + "}}").getAsJsonObject();
    }

    protected void chooseSpecies(Host.User user, int speciesId) {
        host.call("PATCH", "/settings", user, JsonParser.parseString("{\"selectedSpecies\":[{\"id\":" + speciesId + "}]}"));
    }
}
