/*
 * Has other users act on the signed-in user's post and profile through the test host's API. It
 * then opens the activity stream from the drawer, taps its rows and checks which screen each row
 * puts in the main activity: the post view, a profile or the points screen. Back navigation must
 * return to the stream, and in the first test to the very same fragment instance. A last test
 * checks the message that a new user with no activity sees.
 */
package com.almenia.viralvet.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.PostViewFragment;
import com.almenia.viralvet.fragments.ProfileFragment;
import com.almenia.viralvet.fragments.navigation.ActivityStreamFragment;
import com.almenia.viralvet.fragments.navigation.PointsFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** What others did to the user's posts and profile, and the screens its items open. */
public class ActivityStreamTest extends DrawerJobTestBase {

    @Test
    public void itemsTellWhatOthersDidAndOpenThePostOrProfile() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        Host.User carol = host.signUp("carol");
        // Three different events follow, each expected to give its own row: bob stars the post,
        // carol comments on it, and carol follows alice.
        long post = post(alice, "Limping beagle, three years old");
        star(bob, post);
        host.call("POST", "/posts/" + post + "/comments", carol, JsonParser.parseString("{\"comment\":{\"body\":\"Try an x-ray first\"}}"));
        host.call("POST", "/users/" + alice.id + "/follow?state=true", carol, new JsonObject());

        // The unread count is read from the server before the app starts, so the badge is compared
        // with the server's own figure rather than a hard-coded number.
        String unread = host.call("GET", "/activityStream/notRead", alice, null).getAsJsonObject().get("count").getAsString();

        NavigationActivity_ main = startSignedIn(alice);
        TextView badge = main.findViewById(R.id.unreadMessages_textView);
        // The wait holds until the badge is both visible and showing that exact count.
        waitUntil(unread + " unread on the drawer button", () -> badge.isShown() && badge.getText().toString().equals(unread));

        ActivityStreamFragment stream = openFromDrawer(main, "Activity Stream", ActivityStreamFragment.class);
        waitForText(main, "bob starred your post");
        // The comment row leads to the post, and the comment's text must show there.
        tapRow(stream.getView().findViewById(R.id.listView), "carol commented on your post");
        PostViewFragment postView = waitForScreen(main, PostViewFragment.class);
        waitForText(main, "Try an x-ray first");
        // The post id argument is stored as a boxed Long, so the expected value is boxed too for
        // equals to match.
        assertEquals(Long.valueOf(post), postView.getArguments().getSerializable("postId"));

        main.onBackPressed();
        // Comparing with the earlier reference shows that going back restores the same fragment,
        // not a new one.
        assertEquals(stream, waitForScreen(main, ActivityStreamFragment.class));
        tapRow(stream.getView().findViewById(R.id.listView), "carol started following you");
        ProfileFragment profile = waitForScreen(main, ProfileFragment.class);
        // The profile is opened for the follower, carol, and not for the signed-in user.
        assertEquals(carol.id, profile.getArguments().get("userId"));
        waitForText(main, "carol");
    }

    @Test
    public void aStarOpensThePostAndABadgeOpensTheBadgesTab() throws Exception {
        Host.User alice = host.signUp("alice");
        long post = post(alice, "Limping beagle, three years old");
        // bob exists only to star the post, so he is signed up inline.
        star(host.signUp("bob"), post);
        NavigationActivity_ main = startSignedIn(alice);
        ListView list = openFromDrawer(main, "Activity Stream", ActivityStreamFragment.class).getView().findViewById(R.id.listView);
        waitForText(main, "bob starred your post");

        tapRow(list, "bob starred your post");
        PostViewFragment postView = waitForScreen(main, PostViewFragment.class);
        waitForText(main, "Limping beagle, three years old");
        assertEquals(Long.valueOf(post), postView.getArguments().getSerializable("postId"));
        // A star row passes no redirectToCommentId, so the post view is not sent to any comment.
        assertNull(postView.getArguments().getSerializable("redirectToCommentId"));

        main.onBackPressed();
        // The list is taken again from the fragment shown after going back, so the next tap goes
        // to the view that is on screen now.
        list = waitForScreen(main, ActivityStreamFragment.class).getView().findViewById(R.id.listView);
        // No test code creates this row; it is expected from alice's first post.
        waitForText(main, "Congrats! You earned the Post badge. Woo-hoo!");
        tapRow(list, "Congrats! You earned the Post badge. Woo-hoo!");
        PointsFragment points = waitForScreen(main, PointsFragment.class);
        ViewPager pager = points.getView().findViewById(R.id.viewPager);
        // Index 2 of the points pager is the badges tab that this row must select.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void noActivityShowsTheEmptyMessage() throws Exception {
        NavigationActivity_ main = startSignedIn(host.signUp("alice"));
        openFromDrawer(main, "Activity Stream", ActivityStreamFragment.class);
        // A newly signed-up user has no activity, so the stream shows its empty-state text.
        waitForText(main, "There is no activity yet.");
    }
}
