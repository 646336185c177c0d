/*
 * Tests the points screen opened from the drawer: its overview of level, points, badges and level
 * progress, its achievements tab, and its leaderboard. Points come from posts made through host
 * before the app starts. The milestone's image is identified by reading Picasso's private memory
 * cache through reflection, which recovers the drawable resource the shown bitmap was loaded from.
 * The leaderboard check ends on the leading user's profile screen.
 */
package com.almenia.viralvet.profile;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.ProfileFragment;
import com.almenia.viralvet.fragments.navigation.PointsFragment;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

/** The points screen's overview, leaderboard and achievements, from the drawer. */
public class PointsTest extends ProfileJobsBase {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Posts count cases for the user, with titles numbered from 1 to count.
     */
    private static void posts(Host host, Host.User user, int count) {
        for (int i = 1; i <= count; i++) host.post(user, user.username + "'s case " + i);
    }

    /** The drawable that Picasso loaded the shown bitmap from: the key it caches the bitmap under starts with the resource's id. */
    @SuppressWarnings("unchecked")
    private int loadedResource(Bitmap shown) throws Exception {
        // The private fields "cache" on Picasso and "map" on its cache object are read through
        // reflection, so this depends on how that Picasso version lays out its internals.
        Field cacheField = Picasso.class.getDeclaredField("cache");
        cacheField.setAccessible(true);
        Object cache = cacheField.get(Picasso.with(app));
        Field mapField = cache.getClass().getDeclaredField("map");
        mapField.setAccessible(true);
        for (Map.Entry<String, Bitmap> entry : ((Map<String, Bitmap>) mapField.get(cache)).entrySet()) {
            // The cache entry is matched by bitmap identity, not equality. The key text before its
            // first newline is parsed as the resource id, and a key without a newline makes
            // substring throw.
            if (entry.getValue() == shown) return Integer.parseInt(entry.getKey().substring(0, entry.getKey().indexOf('\n')));
        }
        throw new AssertionError("the shown bitmap is not one that Picasso loaded");
    }

    @Test
    public void pointsOverviewLeaderboardAndAchievements() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        posts(host, alice, 7); // 70 points: level 2 runs from 50 to 120
        posts(host, bob, 9);
        NavigationActivity_ main = startSignedIn(alice);
        openDrawerEntry(main, "Points", PointsFragment.class);

        // Seven posts give 70 points and level 2 ends at 120, so 120 − 70 = 50 points remain.
        waitForText(main, "50 points to next level");
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.level_textView));
        assertEquals("70", text(main.getWindow().getDecorView(), R.id.points_textView));
        assertEquals("the first post and the posts-created milestone", "2", text(main.getWindow().getDecorView(), R.id.badges_textView));
        ProgressBar progress = main.findViewById(R.id.level_progressBar);
        // The bar spans level 2's width, 120 − 50 = 70, and its progress is alice's 70 − 50 = 20
        // points into the level.
        assertEquals(70, progress.getMax());
        assertEquals(20, progress.getProgress());

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The third tab is achievements, and its first-post text marks the list as loaded.
        tabs.getTabAt(2).view.performClick();
        waitForText(main, "Create your first post");
        RecyclerView achievements = find(main.getWindow().getDecorView(), RecyclerView.class,
                list -> findText(list, "FIRSTS") != null);
        // The milestone text lies further down the list. scrollTo returns the view holding that
        // text, and the loop climbs to the row that holds the image.
        View row = scrollTo(achievements, "Next milestone: 10 posts");
        while (row.findViewById(R.id.milestone_imageView) == null) row = (View) row.getParent();
        ImageView milestone = row.findViewById(R.id.milestone_imageView);
        // The image arrives after the row is shown, so the test waits until a bitmap is set before
        // asking Picasso where it came from.
        waitUntil("the milestone's image", () -> milestone.getDrawable() instanceof BitmapDrawable);
        assertEquals("the posts-created image of step 5", R.drawable.ic_milestone_posts_created_5,
                loadedResource(((BitmapDrawable) milestone.getDrawable()).getBitmap()));

        tabs.getTabAt(1).view.performClick();
        waitForText(main, "ALL TIME");
        RecyclerView board = find(main.getWindow().getDecorView(), RecyclerView.class,
                list -> findText(list, "Most points") != null);
        // bob made nine posts against alice's seven, so the "Most points" row leads to his
        // profile.
        rowWithText(board, "Most points").performClick();
        waitUntil("bob's profile", () -> main.menu_getCurrentFragment() instanceof ProfileFragment);
        View profile = main.menu_getCurrentFragment().getView();
        // His username and post count are checked together, since the profile fills both after it
        // opens.
        waitUntil("bob's name and posts", () -> "bob".equals(text(profile, R.id.userName_textView))
                && "9".equals(text(profile, R.id.postsCount_textView)));
    }

    @Test
    public void aNewMemberStartsAtLevelOneAndTheBoardsHaveNoLeadersYet() throws Exception {
        Host.User alice = host.signUp("alice");
        NavigationActivity_ main = startSignedIn(alice);
        openDrawerEntry(main, "Points", PointsFragment.class);
        // With 0 points, the same 50 points remain because level 1 ends at 50.
        waitForText(main, "50 points to next level");
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.level_textView));
        assertEquals("0", text(main.getWindow().getDecorView(), R.id.points_textView));
        assertEquals(0, ((ProgressBar) main.findViewById(R.id.level_progressBar)).getProgress());

        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        waitForText(main, "ALL TIME");
        RecyclerView board = find(main.getWindow().getDecorView(), RecyclerView.class,
                list -> findText(list, "ALL TIME") != null);
        // With no points earned, the board holds only its two headers and no leader rows.
        assertEquals("the month's and all time's headers only", 2, board.getAdapter().getItemCount());
    }
}
