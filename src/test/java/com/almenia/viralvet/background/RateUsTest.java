/*
 * Checks the rate-us prompt against the states kept by RateUsManager_. The prompt is shown after
 * the first level-up; each of its buttons and the back key finishes the activity and sets the next
 * state. The rate button also opens the Play Store page, and a put-off prompt returns in the next
 * session. answer opens the prompt directly through RateUsActivity.showRateUsDialog, and star taps
 * the like button of the one post in the feed, which is where a put-off prompt comes back.
 */
package com.almenia.viralvet.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.PopupDialogActivity_;
import com.almenia.viralvet.activities.RateUsActivity;
import com.almenia.viralvet.activities.RateUsActivity_;
import com.almenia.viralvet.managers.levelup.LevelUpManager_;
import com.almenia.viralvet.managers.rateus.RateUsManager_;

import org.junit.Test;

/** J-B6: the prompt to rate the app and its states (100 after a level-up, 101 this session, 102 next session, 103 never). */
public class RateUsTest extends BackgroundTestBase {

    private static final String CASE = "Limping beagle, three years old";

    @Test
    public void afterTheFirstLevelUpTheAppAsksForARatingAndOpensTheStore() throws Exception {
        Host.User alice = confirmedUser("alice");
        Host.User bob = host.signUp("bob");
        // Because alice has already commented on bob's post, the popup after the feed comment is
        // the level-up one and not a first-comment popup.
        for (int i = 1; i <= 4; i++) post(alice, "Case " + i);
        long bobs = post(bob, CASE);
        comment(alice, bobs, "Any swelling?");
        chooseCanineFeed(alice);
        NavigationActivity_ main = startProcessSignedIn(alice);
        waitUntil("the level fetched at the start", () -> LevelUpManager_.getInstance_(app).getCurrentLevel() == 1);

        commentFromFeed(main, CASE, "Could be a cruciate tear");
        PopupDialogActivity_ levelUp = whenStarted(PopupDialogActivity_.class);
        waitUntil("the level-up popup to close", levelUp::isFinishing);
        // The prompt starts only once the level-up popup has closed; the positive button is the
        // rate choice.
        RateUsActivity_ rateUs = whenStarted(RateUsActivity_.class);
        assertNotNull(findText(dialog().getWindow().getDecorView(), "Loving ViralVet?"));
        assertTrue(dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rateUs.isFinishing());
        // Rating ends the prompt for good and starts a view intent on the store page for the app's
        // package.
        assertEquals(RateUsActivity.STATE_SHOW_NEVER_AGAIN, RateUsManager_.getInstance_(app).getRateUsState());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.almenia.viralvet", store.getDataString());
    }

    @Test
    public void laterAndBackPutThePromptOffNoThanksEndsIt() {
        RateUsManager_ rateUs = RateUsManager_.getInstance_(app);
        rateUs.setRateUsState(RateUsActivity.STATE_SHOW_THIS_SESSION);
        // Later (neutral) moves this-session to next-session.
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(RateUsActivity.STATE_SHOW_NEXT_SESSION, rateUs.getRateUsState());
        rateUs.setRateUsState(RateUsActivity.STATE_SHOW_THIS_SESSION);
        // 0 stands for the back key: cancelling the dialog has the same effect as Later.
        answer(0);
        assertEquals(RateUsActivity.STATE_SHOW_NEXT_SESSION, rateUs.getRateUsState());
        // No, Thanks (negative) moves next-session to never-again, and none of these answers
        // starts another screen such as the store.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RateUsActivity.STATE_SHOW_NEVER_AGAIN, rateUs.getRateUsState());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPutOffPromptComesBackAtTheNextSessionsFirstStar() throws Exception {
        Host.User alice = host.signUp("alice");
        post(alice, CASE);
        chooseCanineFeed(alice);
        RateUsManager_ rateUs = RateUsManager_.getInstance_(app);
        rateUs.setRateUsState(RateUsActivity.STATE_SHOW_NEXT_SESSION);
        NavigationActivity_ main = startProcessSignedIn(alice);
        // The process start alone turns next-session into this-session.
        assertEquals(RateUsActivity.STATE_SHOW_THIS_SESSION, rateUs.getRateUsState());
        star(main);
        // The first star of that session opens the prompt, which is then put off with Later.
        next(RateUsActivity_.class);
        assertTrue(dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick());
        star(main);
        star(main);
        // After Later, two more stars in the same session must open nothing.
        assertNull("asked again in the same session", shadowOf(app).getNextStartedActivity());

        main = nextSession();
        star(main);
        // Three taps in the last session left the post starred, so this tap takes the star back,
        // which must not prompt; the next tap stars it again and does prompt.
        assertNull("asked on taking a star back", shadowOf(app).getNextStartedActivity());
        star(main);
        next(RateUsActivity_.class);
        assertTrue(dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        star(main);
        star(main);
        // After No, Thanks, further stars open nothing.
        assertNull("asked after No, Thanks", shadowOf(app).getNextStartedActivity());
    }

    /** Opens the prompt as the app does and answers it with the button (0: the back key). */
    private void answer(int button) {
        // Starts RateUsActivity_ as the app does; next then takes that started screen.
        RateUsActivity.showRateUsDialog(app);
        RateUsActivity_ rateUs = next(RateUsActivity_.class);
        if (button == 0) {
            dialog().cancel();
        } else {
            assertTrue(dialog().getButton(button).performClick());
        }
        // Idling runs the button's handling, so the activity is finishing and the state is written
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rateUs.isFinishing());
    }

    /** Taps the star of the post in the feed. */
    private static void star(NavigationActivity_ main) {
        View row = waitForText(main, CASE);
        while (row.findViewById(R.id.likeButton_view) == null) row = (View) row.getParent();
        assertTrue(row.findViewById(R.id.likeButton_view).performClick());
        // The idle lets the like's effects, including any prompt start, run before the caller
        // checks for a started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
