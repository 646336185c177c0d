/*
 * Runs end-to-end UI tests of the post screen against the test server reached through host. In
 * each test, bob follows alice and opens her post from his feed on the navigation activity. The
 * first test checks the shown details and the counted view, compares the photo viewer's URL with
 * the server's record, and follows a linked post's thumbnail. The second waits for the video to
 * play and compares the player's media URI with the server's.
 */
package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.post.PostViewPhotoActivity_;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.almenia.viralvet.fragments.PostViewFragment;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;

/** A post opened from the feed, its photos, video and linked posts. */
public class ViewPostTest extends ViewPostBase {

    @Test
    public void postFromTheFeedShowsItsDetailsPhotosAndLinkedPostsAndCountsTheView() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        long xray = post(alice, "X-ray of the left hind leg", "");
        // The third argument is extra JSON text, here a comma-led linkedPosts field holding the
        // x-ray's id. This makes the beagle post list the x-ray as linked, so the x-ray has to be
        // posted first to have an id.
        long beagle = post(alice, "Limping beagle, three years old", ",\"linkedPosts\":[" + xray + "]");
        follow(bob, alice);
        NavigationActivity_ main = startSignedIn(bob);

        PostViewFragment screen = openFromFeed(main, "Limping beagle, three years old");
        waitForText(main, "Canine");
        waitForText(main, "Cardiology");
        waitForText(main, "lameness");
        // The pattern matches a PATCH to the beagle's views path followed by anything. The wait
        // ends only at exactly one answered call, so a second counted view would keep it from ever
        // being met.
        waitUntil("the view counted", () -> answered("PATCH /posts/" + beagle + "/views .*") == 1);

        // The row is found by the type of its adapter item, not by its position.
        View media = row(screen, i -> i instanceof PostViewAdapter.PostMediaItem);
        View photo = media.findViewById(R.id.photo_view);
        waitUntil("the photo", photo::isShown);
        tap(photo);
        PostViewPhotoActivity_ viewer = next(PostViewPhotoActivity_.class);
        ViewPager pages = viewer.findViewById(R.id.view_pager);
        // The post has one photo, so the viewer's pager should hold one page.
        waitUntil("the photo shown", () -> pages.getChildCount() == 1);
        // The first media object's absolute_path on the server must equal the URL of the
        // ServerPhotoInfo tagged on the shown page.
        assertEquals(serverPost(bob, beagle).getAsJsonArray("mediaObjects").get(0).getAsJsonObject().get("absolute_path").getAsString(),
                ((com.almenia.viralvet.data.entities.ServerPhotoInfo) pages.getChildAt(0).getTag()).media.getUrl());
        tap(viewer.findViewById(R.id.closeButton_view));
        waitUntil("the photo viewer closed", viewer::isFinishing);

        View linked = row(screen, i -> i instanceof PostViewAdapter.LinkItem);
        View thumbnails = linked.findViewById(R.id.link_photos_hListView);
        // Both the first thumbnail container and its first child must exist before the tap, since
        // tapping a missing view would fail.
        waitUntil("the linked post", () -> child(thumbnails, 0) != null && child(child(thumbnails, 0), 0) != null);
        tap(child(child(thumbnails, 0), 0));
        shownPost(main, "X-ray of the left hind leg");
        // Opening the linked post from the thumbnail counts a view for the x-ray as well.
        waitUntil("the view counted", () -> answered("PATCH /posts/" + xray + "/views .*") == 1);
    }

    @Test
    public void videoPostPlaysItsVideo() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        long id = videoPost(alice, "Gait of a limping beagle");
        follow(bob, alice);
        NavigationActivity_ main = startSignedIn(bob);
        PostViewFragment screen = openFromFeed(main, "Gait of a limping beagle");
        View media = row(screen, i -> i instanceof PostViewAdapter.PostMediaItem);
        PlayerView video = media.findViewById(R.id.simpleExoPlayerView);
        // Playing means the player exists and reports playing, while the first-frame placeholder
        // and the progress spinner are hidden.
        waitUntil("the video to play", () -> video.isShown() && video.getPlayer() != null && video.getPlayer().isPlaying()
                && !media.findViewById(R.id.firstFrame_imageView).isShown() && !media.findViewById(R.id.progressBar).isShown());
        // The player's current media URI must be the first media object's absolute_path on the
        // server.
        assertEquals(serverPost(bob, id).getAsJsonArray("mediaObjects").get(0).getAsJsonObject().get("absolute_path").getAsString(),
                video.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }
}
