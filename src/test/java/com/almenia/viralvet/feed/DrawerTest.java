/*
 * Signs in a new user and walks every entry of the navigation drawer in turn, checking that each
 * entry opens its fragment and sets the toolbar title. It then uses the drawer's invite and
 * log-out buttons. The table ends with Feed, which returns to the starting screen, and the
 * sign-out comes last because it leaves the main screen.
 */
package com.almenia.viralvet.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.ChooseSignInUpActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.InviteFragment_;
import com.almenia.viralvet.fragments.LikedPostsFragment_;
import com.almenia.viralvet.fragments.ProfileFragment_;
import com.almenia.viralvet.fragments.SearchPostsFragment_;
import com.almenia.viralvet.fragments.navigation.AboutFragment_;
import com.almenia.viralvet.fragments.navigation.ActivityStreamFragment_;
import com.almenia.viralvet.fragments.navigation.BrowseFragment_;
import com.almenia.viralvet.fragments.navigation.FeedsFragment_;
import com.almenia.viralvet.fragments.navigation.PointsFragment_;
import com.almenia.viralvet.fragments.navigation.SettingsFragment_;
import com.almenia.viralvet.fragments.navigation.SupportFragment_;

import org.junit.Test;

/** The main screen and its drawer. */
public class DrawerTest extends MainScreenJobsBase {

    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        Host.User alice = host.signUp("alice");
        NavigationActivity_ main = startSignedIn(alice);
        // The feed is the first screen after sign-in, and the drawer is opened only once it shows.
        waitForScreen(main, FeedsFragment_.class);
        Toolbar toolbar = main.findViewById(R.id.toolbar);

        // Each row holds the drawer caption, the fragment class it must open and the expected
        // toolbar title. Every title matches its caption except Profile's, which is My Profile.
        Object[][] entries = {
                {"Browse", BrowseFragment_.class, "Browse"}, {"Search", SearchPostsFragment_.class, "Search"},
                {"Starred Posts", LikedPostsFragment_.class, "Starred Posts"},
                {"Activity Stream", ActivityStreamFragment_.class, "Activity Stream"},
                {"Points", PointsFragment_.class, "Points"}, {"Profile", ProfileFragment_.class, "My Profile"},
                {"Settings", SettingsFragment_.class, "Settings"}, {"About", AboutFragment_.class, "About"},
                {"Support", SupportFragment_.class, "Support"}, {"Feed", FeedsFragment_.class, "Feed"}};
        for (Object[] entry : entries) {
            // The table is typed as Object, so the class is cast back to let openFromDrawer return
            // the matching fragment type. The warning is silenced because the cast is unchecked.
            @SuppressWarnings("unchecked")
            Class<Fragment> screen = (Class<Fragment>) entry[1];
            openFromDrawer(main, (String) entry[0], screen);
            assertEquals(entry[2], toolbar.getTitle().toString());
        }

        openDrawer(main);
        // Invite and log out are buttons in the drawer, not list entries, so they are clicked by
        // id once the drawer is open.
        assertTrue(main.findViewById(R.id.inviteFriends_button).performClick());
        waitForScreen(main, InviteFragment_.class);

        openDrawer(main);
        assertTrue(main.findViewById(R.id.logOut_button).performClick());
        // Signing out starts another activity. The test waits until one is started, then expects
        // it to be the sign-in choice screen.
        waitUntil("the sign-out", () -> shadowOf(app).peekNextStartedActivity() != null);
        next(ChooseSignInUpActivity_.class);
    }
}
