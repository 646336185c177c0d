package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almenia.viralvet.AppTestBase;
import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.almenia.viralvet.fragments.PostViewFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The host's side of the post-view jobs: other users and their posts on the server,
 * the user's finger on the feed, the post's list and the dialogs, and the server read back.
 */
public abstract class ViewPostBase extends AppTestBase {

    /** A user who signed up and confirmed the address from the mail. */
    protected Host.User confirmedUser(String username) {
        Host.User user = host.signUp(username);
        host.call("GET", "/test/confirm?email=" + user.email, null, null);
        return user;
    }

    /** A photo post of a canine cardiology case, tagged "lameness"; extra holds more post fields as JSON. */
    protected long post(Host.User user, String description, String extra) {
        return host.post(user, description, JsonParser.parseString("{\"species\":11,\"speciality\":[37],\"tags\":[\"lameness\"]"
                + extra + "}").getAsJsonObject());
    }

    /** Makes a short H.264 video with ffmpeg, uploads it and posts it as a canine case; returns the post id. */
    protected long videoPost(Host.User user, String description) throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        file.deleteOnExit();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=15",
                "-pix_fmt", "yuv420p", "-c:v", "libx264", file.getPath()).redirectErrorStream(true).start();
        assertEquals(new String(ffmpeg.getInputStream().readAllBytes()), 0, ffmpeg.waitFor());
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("file", "clip.mp4",
                RequestBody.create(MediaType.parse("video/mp4"), Files.readAllBytes(file.toPath()))).build();
        Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/api/video").post(body)
                .header("userId", String.valueOf(user.id)).header("sessionHash", user.sessionHash).build()).execute();
        JsonObject fields = JsonParser.parseString("{\"species\":11}").getAsJsonObject();
        JsonArray media = new JsonArray();
        media.add(JsonParser.parseString(response.body().string()));
        fields.add("mediaObjects", media);
        fields.addProperty("description", description);
        JsonObject post = new JsonObject();
        post.add("post", fields);
        return host.call("POST", "/posts", user, post).getAsJsonObject().get("postId").getAsLong();
    }

    /** The user comments on the post (a reply when parent is not null); returns the comment id. */
    protected long comment(Host.User user, long postId, String body, Long parent) {
        JsonObject comment = new JsonObject();
        comment.addProperty("body", body);
        comment.addProperty("parent", parent);
        JsonObject request = new JsonObject();
        request.add("comment", comment);
        return host.call("POST", "/posts/" + postId + "/comments", user, request).getAsJsonObject().get("id").getAsLong();
    }

    /** The comment on the server as the user sees it. */
    protected JsonObject serverComment(Host.User user, long postId, long commentId) {
        for (com.google.gson.JsonElement c : serverComments(user, postId)) {
            if (c.getAsJsonObject().get("id").getAsLong() == commentId) return c.getAsJsonObject();
        }
        throw new AssertionError("no comment " + commentId);
    }

    /** The post's comments on the server as the user sees them, each thread in order. */
    protected JsonArray serverComments(Host.User user, long postId) {
        return host.call("GET", "/posts/" + postId + "/comments", user, null).getAsJsonArray();
    }

    /** The user's home feed shows canine cases. */
    protected void chooseCanine(Host.User user) {
        host.call("PATCH", "/settings", user, JsonParser.parseString("{\"selectedSpecies\":[{\"id\":11}]}"));
    }

    protected void follow(Host.User user, Host.User other) {
        host.call("POST", "/users/" + other.id + "/follow?state=true", user, new JsonObject());
    }

    /** The post as the user sees it on the server. */
    protected JsonObject serverPost(Host.User user, long id) {
        return host.call("GET", "/posts/" + id, user, null).getAsJsonObject();
    }

    protected JsonObject detail(Host.User user, long id) {
        return serverPost(user, id).getAsJsonObject("detailedInfo");
    }

    /** Taps the post's photo in the feed; returns the post screen once it shows the post. */
    protected static PostViewFragment openFromFeed(NavigationActivity_ main, String description) {
        View row = waitForText(main, description);
        while (row.findViewById(R.id.feedViewPager) == null) row = (View) row.getParent();
        ViewPager photos = row.findViewById(R.id.feedViewPager);
        waitUntil("the post's photo", () -> photos.getChildCount() > 0);
        assertTrue(photos.getChildAt(photos.getCurrentItem()).performClick());
        return shownPost(main, description);
    }

    /** Taps the comments button of the post in the feed. */
    protected static PostViewFragment openCommentsFromFeed(NavigationActivity_ main, String description) {
        View row = waitForText(main, description);
        while (row.findViewById(R.id.commentButton_view) == null) row = (View) row.getParent();
        assertTrue(row.findViewById(R.id.commentButton_view).performClick());
        return shownPost(main, description);
    }

    protected static PostViewFragment shownPost(NavigationActivity_ main, String description) {
        waitUntil("the post screen", () -> main.menu_getCurrentFragment() instanceof PostViewFragment
                && main.menu_getCurrentFragment().isResumed());
        PostViewFragment screen = (PostViewFragment) main.menu_getCurrentFragment();
        waitForText(main, description);
        waitUntil("the post's comments", () -> !items(screen).isEmpty() && !(items(screen).get(items(screen).size() - 1)
                instanceof com.almenia.viralvet.adapters.items.ProgressItem));
        return screen;
    }

    protected static List<Object> items(PostViewFragment screen) {
        RecyclerView list = screen.getView().findViewById(R.id.post_recyclerView);
        return ((PostViewAdapter) list.getAdapter()).items;
    }

    /** Scrolls the post's list to the first row whose item matches, once there is one, as a finger would; returns the row. */
    protected static View row(PostViewFragment screen, java.util.function.Predicate<Object> item) {
        RecyclerView list = screen.getView().findViewById(R.id.post_recyclerView);
        waitUntil("the row in the post", () -> items(screen).stream().anyMatch(item));
        int at = items(screen).indexOf(items(screen).stream().filter(item).findFirst().get());
        list.scrollToPosition(at);
        waitUntil("the row laid out", () -> list.findViewHolderForAdapterPosition(at) != null);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    protected static View buttonsRow(PostViewFragment screen) {
        return row(screen, i -> i instanceof PostViewAdapter.ButtonsItem);
    }

    /** The row of the live comment with the text. */
    protected static View commentRow(PostViewFragment screen, String text) {
        return row(screen, i -> i instanceof PostViewAdapter.PostCommentItem
                && text.equals(((PostViewAdapter.PostCommentItem) i).postCommentInfo.messageText));
    }

    /** Touches the comment box, as a finger does before typing. */
    protected static void touchCommentBox(PostViewFragment screen) {
        View box = screen.getView().findViewById(R.id.addComment_editText);
        long t = android.os.SystemClock.uptimeMillis();
        box.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        waitUntil("the touch handled", () -> true);
    }

    /** Picks the user from the mention suggestions under the field. */
    protected static void mention(View suggestions, String username) {
        waitUntil("the mention suggestions", () -> suggestions.isShown() && findText(suggestions, username) != null);
        View item = findText(suggestions, username);
        while (item.getId() != R.id.userInfoLayout_view) item = (View) item.getParent();
        tap(item);
    }

    protected static void tap(View view) {
        assertTrue(view.isShown());
        assertTrue(view.performClick());
        waitUntil("the tap handled", () -> true);
    }

    /** Hands the result of the finished screen to the screen that started it. */
    protected static void returnResult(android.app.Activity child, android.app.Activity parent) {
        waitUntil(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitUntil("the result to arrive", () -> true);
    }

    protected static String dialogText() {
        TextView message = dialog().findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    /** The calls that reached the server and match the pattern ("METHOD /path body", e.g. "PATCH /posts/1/views .*"). */
    protected long answered(String pattern) {
        return server.answered().stream().filter(c -> c.matches(pattern)).count();
    }

    protected static View child(View group, int index) {
        return ((ViewGroup) group).getChildAt(index);
    }
}
