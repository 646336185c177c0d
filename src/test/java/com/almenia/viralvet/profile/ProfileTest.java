/*
 * Each test sets up users, posts and follows directly through host calls, signs in as alice and
 * opens her profile from the drawer. It then drives the screens with clicks, taps and the camera
 * and crop answers that ProfileJobsBase provides. Results are checked on the screen and on the
 * server: usersOf reads a user's follow lists and userOnServer reads the stored avatar URL. Most
 * checks poll with waitUntil, because loads and uploads finish on later main-loop turns.
 */
package com.almenia.viralvet.profile;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.ProfileFragment;
import com.almenia.viralvet.fragments.ProfileUsersFragment;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** The own and another user's profile, following, the follower lists and the avatar. */
public class ProfileTest extends ProfileJobsBase {

    /** Waits until the profile's header shows the text in the view with the id. */
    private static void shows(ProfileFragment profile, int id, String text) {
        // The text must match exactly, so "Follower" does not match "Followers". Because the view
        // is looked up again on each poll, a header that is rebuilt after loading is still found.
        waitUntil("\"" + text + "\" on the profile", () -> find(profile.getView(), TextView.class,
                t -> t.getId() == id && t.getText().toString().equals(text)) != null);
    }

    /**
     * The request is sent as the user whose lists are read. The "followings" mode returns the
     * users they follow, each entry carrying generalUserInfo.id.
     */
    private JsonArray usersOf(Host.User user, String mode) {
        return host.call("GET", "/users/" + user.id + "?mode=" + mode, user, null).getAsJsonArray();
    }

    @Test
    public void ownProfileShowsThePostsAndTakesANewAvatarFromTheCamera() throws Exception {
        Host.User alice = host.signUp("alice");
        host.post(alice, "Feline dental case");
        host.post(alice, "Equine colic case");
        NavigationActivity_ main = startSignedIn(alice);
        ProfileFragment profile = openDrawerEntry(main, "Profile", ProfileFragment.class);
        waitForText(main, "My Profile");
        shows(profile, R.id.userName_textView, "alice");
        shows(profile, R.id.postsCount_textView, "2");
        RecyclerView grid = profile.getView().findViewById(R.id.recyclerView);
        // Two posts give three children in the grid. The wait's description puts the header in the
        // grid above the two photos.
        waitUntil("the two photos under the header", () -> grid.getChildCount() == 3);

        // The permissions are granted before the avatar tap. This lets the camera request go out
        // instead of stopping at a permission check.
        grantCameraAndStorage();
        profile.getView().findViewById(R.id.avatar_imageView).performClick();
        // The camera must answer before the crop, because the crop request only exists after the
        // camera's result arrives. requestOf always takes the latest request.
        chooseInDialog("Choose Photos", "Take from camera");
        camera(main, jpeg(640, 480));
        crop(main, jpeg(300, 300));

        // The avatarUrl field stays JSON null until the upload has reached the server.
        waitUntil("the avatar on the server", () -> !userOnServer(alice).getAsJsonObject("generalUserInfo").get("avatarUrl").isJsonNull());
        String avatarUrl = userOnServer(alice).getAsJsonObject("generalUserInfo").get("avatarUrl").getAsString();
        try (InputStream in = new URL(avatarUrl).openStream()) {
            BufferedImage uploaded = ImageIO.read(in);
            // The camera's photo was 640×480 and the crop's was 300×300. A 300×300 upload
            // therefore proves the cropped picture was sent, not the raw photo.
            assertEquals("the cropped square", 300, uploaded.getWidth());
            assertEquals(300, uploaded.getHeight());
        }
        // The auth manager's avatar path is checked only once the progress bar is gone. This is
        // the point at which the app has finished the upload.
        waitUntil("the upload's end", () -> profile.getView().findViewById(R.id.avatarUpload_progressBar).getVisibility() == View.GONE);
        assertEquals(avatarUrl, AuthManager_.getInstance_(app).getAvatarPath());
    }

    @Test
    public void anotherUsersProfileIsFollowedAndUnfollowedWithItsLists() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        Host.User carol = host.signUp("carol");
        for (int i = 1; i <= 3; i++) host.post(bob, "Bob's case " + i);
        // Bob follows alice and carol follows bob. Alice therefore starts with one follower and
        // follows no one, which gives the singular "Follower" label.
        host.call("POST", "/users/" + alice.id + "/follow?state=true", bob, new JsonObject());
        host.call("POST", "/users/" + bob.id + "/follow?state=true", carol, new JsonObject());
        NavigationActivity_ main = startSignedIn(alice);
        ProfileFragment own = openDrawerEntry(main, "Profile", ProfileFragment.class);
        shows(own, R.id.followers_textView, "Follower");
        shows(own, R.id.following_textView, "Not Following Anyone");

        // alice's followers: bob, followed back from the list
        own.getView().findViewById(R.id.followers_view).performClick();
        waitUntil("the followers list", () -> main.menu_getCurrentFragment() instanceof ProfileUsersFragment);
        // The users screen can hold more than one list. The one that already shows bob is the
        // followers list.
        ListView followers = find(main.getWindow().getDecorView(), ListView.class, l -> findText(l, "bob") != null);
        View bobRow = rowWithText(followers, "bob");
        bobRow.findViewById(R.id.follow_button).performClick();
        waitUntil("the follow's toast", () -> "You are now following bob.".equals(ShadowToast.getTextOfLatestToast()));
        // After the follow, alice's only following on the server must be bob.
        assertEquals(bob.id, usersOf(alice, "followings").get(0).getAsJsonObject()
                .getAsJsonObject("generalUserInfo").get("id").getAsInt());

        // bob's profile from his row: his posts, two followers, and the menu unfollows him
        bobRow.findViewById(R.id.userInfoLayout_view).performClick();
        // Bob's profile is a second ProfileFragment. Excluding alice's own instance and requiring
        // it to be resumed avoids catching the old screen.
        waitUntil("bob's profile", () -> main.menu_getCurrentFragment() instanceof ProfileFragment
                && main.menu_getCurrentFragment() != own && main.menu_getCurrentFragment().isResumed());
        ProfileFragment bobs = (ProfileFragment) main.menu_getCurrentFragment();
        shows(bobs, R.id.userName_textView, "bob");
        shows(bobs, R.id.postsCount_textView, "3");
        // Bob has two followers: carol from the setup and alice from the follow just made.
        shows(bobs, R.id.followersCount_textView, "2");
        toolbarItem(main, "Unfollow").performClick();
        // After the unfollow only carol is left, so the label goes back to the singular form.
        // toolbarItem then waits until the action has switched to Follow.
        shows(bobs, R.id.followers_textView, "Follower");
        toolbarItem(main, "Follow");
        assertEquals(0, usersOf(alice, "followings").size());

        // bob's lists: carol follows him, he follows alice
        bobs.getView().findViewById(R.id.followers_view).performClick();
        waitUntil("bob's followers", () -> main.menu_getCurrentFragment() instanceof ProfileUsersFragment);
        waitForText(main, "carol");
        ProfileUsersFragment lists = (ProfileUsersFragment) main.menu_getCurrentFragment();
        ((TabLayout) lists.getView().findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        waitForText(main, "alice");
    }

    @Test
    public void emptyCountsDoNotOpenAListAndUnfollowingFromAListAsksFirst() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        host.call("POST", "/users/" + bob.id + "/follow?state=true", alice, new JsonObject());
        NavigationActivity_ main = startSignedIn(alice);
        ProfileFragment own = openDrawerEntry(main, "Profile", ProfileFragment.class);
        shows(own, R.id.posts_textView, "No Posts Yet");
        shows(own, R.id.followers_textView, "No Followers");
        // touch sends real down and up events rather than calling the click handler directly. With
        // no followers the row must not react, so the current fragment stays alice's own profile.
        touch(own.getView().findViewById(R.id.followers_view));
        assertEquals(own, main.menu_getCurrentFragment());

        shows(own, R.id.following_textView, "Following");
        touch(own.getView().findViewById(R.id.following_view));
        waitUntil("the following list", () -> main.menu_getCurrentFragment() instanceof ProfileUsersFragment);
        ListView following = find(main.getWindow().getDecorView(), ListView.class, l -> findText(l, "bob") != null);
        View bobRow = rowWithText(following, "bob");
        bobRow.findViewById(R.id.follow_button).performClick();
        // The negative button keeps the follow, so the server still lists one following. The
        // positive button below ends it.
        pressDialogButton(waitForDialog("Stop following bob?"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, usersOf(alice, "followings").size());
        bobRow.findViewById(R.id.follow_button).performClick();
        pressDialogButton(waitForDialog("Stop following bob?"), DialogInterface.BUTTON_POSITIVE);
        waitUntil("the unfollow on the server", () -> usersOf(alice, "followings").size() == 0);
    }
}
