package com.almenia.viralvet.background;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.almenia.viralvet.AppTestBase;
import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.PostViewFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.stream.Collectors;

import server.StubServer;

/** What the tests of the background jobs share: the server's record of calls, outages and process starts. */
abstract class BackgroundTestBase extends AppTestBase {

    /** A photo post of a canine case by the user, as posts are made in the app (with a species); returns its id. */
    protected long post(Host.User user, String description) {
        return host.post(user, description, JsonParser.parseString("{\"species\":11,\"speciality\":[37]}").getAsJsonObject());
    }

    /** The user has chosen canine cases for the home feed (on any device). */
    protected void chooseCanineFeed(Host.User user) {
        host.call("PATCH", "/settings", user, JsonParser.parseString("{\"selectedSpecies\":[{\"id\":11}]}"));
    }

    /** A user who signed up and confirmed the address from the mail. */
    protected Host.User confirmedUser(String username) {
        Host.User user = host.signUp(username);
        host.call("GET", "/test/confirm?email=" + user.email, null, null);
        return user;
    }

    /** The user comments on the post (on any device); returns the comment's id. */
    protected long comment(Host.User user, long postId, String text) {
        JsonObject comment = new JsonObject();
        comment.addProperty("body", text);
        JsonObject request = new JsonObject();
        request.add("comment", comment);
        return host.call("POST", "/posts/" + postId + "/comments", user, request).getAsJsonObject().get("id").getAsLong();
    }

    /** On the main screen, the user opens the comments of the post in the feed and sends a comment. */
    protected static void commentFromFeed(NavigationActivity_ main, String description, String text) {
        View row = waitForText(main, description);
        while (row.findViewById(R.id.commentButton_view) == null) row = (View) row.getParent();
        assertTrue(row.findViewById(R.id.commentButton_view).performClick());
        waitUntil("the post screen", () -> main.menu_getCurrentFragment() instanceof PostViewFragment
                && main.menu_getCurrentFragment().isResumed());
        View screen = main.menu_getCurrentFragment().getView();
        EditText box = screen.findViewById(R.id.addComment_editText);
        long t = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        box.requestFocus();
        box.append(text);
        View send = screen.findViewById(R.id.addComment_button);
        waitUntil("the send button", send::isEnabled);
        assertTrue(send.performClick());
    }

    /** Waits for the app to start a screen, then opens it as next does. */
    protected <T extends Activity> T whenStarted(Class<T> expected) {
        waitUntil("a screen to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        return next(expected);
    }

    /** The bodies of the calls "METHOD /path" that the server answered with success, in order. */
    protected List<JsonElement> answered(String call) {
        return server.answered().stream().filter(c -> c.startsWith(call + " "))
                .map(c -> JsonParser.parseString(c.substring(call.length() + 1))).collect(Collectors.toList());
    }

    /** The server goes down: calls fail to connect. */
    protected void serverDown() {
        server.stop();
    }

    /** The server is back, but lost its data: the host signs the user up again (same id when signed up in the same order). */
    protected void serverBack() {
        String host = app.getString(R.string.serverHost);
        server = StubServer.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)));
        this.host = new Host(server.baseUrl());
    }

    /**
     * The app's process starts again, as Android starts it: Application.onCreate runs on what the
     * earlier process stored; the time monitor of the earlier process goes with it.
     */
    protected void restartProcess() {
        app.unregisterActivityLifecycleCallbacks(app.spentTimeInAppMonitor);
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As startSignedIn, but the app's process starts with the user signed in, so its start-up refresh runs. */
    protected NavigationActivity_ startProcessSignedIn(Host.User user) throws Exception {
        signInApp(user);
        restartProcess();
        return openMain();
    }

    /** The next session: the app left to the background, its process ends, and the user starts it again. */
    protected NavigationActivity_ nextSession() {
        toBackground();
        restartProcess();
        return openMain();
    }

    /** Starts the app from the launcher; returns its main screen, from under the first-run screens if any. */
    protected NavigationActivity_ openMain() {
        Activity top = startApp();
        return top instanceof NavigationActivity_ ? (NavigationActivity_) top : next(NavigationActivity_.class);
    }
}
