/*
 * Checks that time spent in the app goes to POST /timeInApp when the app is put in the background,
 * and that a failed send is kept by TimingsManager_ and added to the next send. Robolectric's main
 * looper is idled for fixed spans to move the clock forward. Each sent value is therefore bounded
 * below by the idled span and above by the clock time elapsed since just before the start.
 */
package com.almenia.viralvet.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.data.entities.SpentTimeInfo;
import com.almenia.viralvet.managers.timings.TimingsManager_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** J-B2: the time spent in the app reaches the server when the app goes to the background. */
public class TimeInAppTest extends BackgroundTestBase {

    @Test
    public void timeInTheAppIsSentWhenTheAppGoesToTheBackground() throws Exception {
        Host.User alice = host.signUp("alice");
        long start = SystemClock.elapsedRealtime();
        startSignedIn(alice);
        // Idling the main looper for 90 s also moves SystemClock forward by 90 s, which is the
        // time in the app to be measured.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        toBackground();
        waitUntil("the time in the app to reach the server", () -> !answered("POST /timeInApp").isEmpty());
        JsonObject sent = answered("POST /timeInApp").get(0).getAsJsonObject();
        assertEquals(alice.id, sent.get("userId").getAsInt());
        double seconds = sent.get("time").getAsDouble();
        // Worked bound: with 90 s idled and, say, 91.5 s elapsed since start, the sent time must
        // lie between 90 and 91.5.
        assertTrue(seconds + " s", seconds >= 90 && seconds <= (SystemClock.elapsedRealtime() - start) / 1000.0);
    }

    @Test
    public void timeThatFailedToSendIsKeptAndAddedToTheNextSend() throws Exception {
        Host.User alice = host.signUp("alice");
        startSignedIn(alice);
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        // The server stops before the app goes to the background, so the send fails and the time
        // must be kept under alice's id.
        serverDown();
        toBackground();
        TimingsManager_ timings = TimingsManager_.getInstance_(app);
        waitUntil("the time to be kept", () -> !timings.getTimingsFromPrefs().spentTimeList.isEmpty());
        SpentTimeInfo kept = timings.getTimingsFromPrefs().spentTimeList.get(0);
        assertEquals(alice.id, kept.userId.intValue());
        assertTrue(kept.spentSecondsInApp >= 40);

        serverBack();
        Host.User again = host.signUp("alice");
        // The same id matters, because the kept entry is stored under alice's old id.
        assertEquals(alice.id, again.id);
        signInApp(again);
        long start = SystemClock.elapsedRealtime();
        startApp();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        toBackground();
        waitUntil("the time in the app to reach the server", () -> !answered("POST /timeInApp").isEmpty());
        double seconds = answered("POST /timeInApp").get(0).getAsJsonObject().get("time").getAsDouble();
        // Example: 40 s kept plus 20 s idled require at least 60 s in the first send, so the kept
        // time travels inside this send.
        assertTrue(seconds + " s", seconds >= kept.spentSecondsInApp + 20
                && seconds <= kept.spentSecondsInApp + (SystemClock.elapsedRealtime() - start) / 1000.0);
        // Once the send succeeds, the kept entry is removed.
        waitUntil("the kept time to be dropped", () -> timings.getTimingsFromPrefs().spentTimeList.isEmpty());
    }

    /** Kept time is one total per user: a later failure replaces it, a success drops only that user's. */
    @Test
    public void keptTimingsArePerUser() {
        TimingsManager_ timings = TimingsManager_.getInstance_(app);
        // User 1 fails twice (30, then 75) and user 2 once (10); deleting user 2 must leave one
        // entry for user 1 at 75, not 105.
        timings.addTimingsToPrefs(new SpentTimeInfo(1, 30));
        timings.addTimingsToPrefs(new SpentTimeInfo(2, 10));
        timings.addTimingsToPrefs(new SpentTimeInfo(1, 75));
        timings.deleteTimingsByUserId(2);
        List<SpentTimeInfo> kept = TimingsManager_.getInstance_(app).getTimingsFromPrefs().spentTimeList;
        assertEquals(1, kept.size());
        assertEquals(1, kept.get(0).userId.intValue());
        // The delta of 0 makes this an exact comparison of the stored seconds.
        assertEquals(75, kept.get(0).spentSecondsInApp, 0);
    }
}
