/*
 * Drives alice, signed in with a canine feed, to comment on bob's post from the feed. It then
 * checks that a first-comment popup appears and closes by itself, and that a level-up popup
 * showing level 2 follows it.
 */
package com.almenia.viralvet.background;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.PopupDialogActivity_;
import com.almenia.viralvet.managers.levelup.LevelUpManager_;
import com.google.gson.JsonObject;

import org.junit.Test;

/** J-B5: the popup of a first action, and the level-up popup when the points reach a new level. */
public class PopupsTest extends BackgroundTestBase {

    @Test
    public void firstCommentPopupThenLevelUpPopup() throws Exception {
        Host.User alice = confirmedUser("alice");
        Host.User bob = host.signUp("bob");
        Host.User carol = host.signUp("carol");
        // Four posts and two followers are the setup that, with the one comment from the feed,
        // takes alice from level 1 to level 2 here.
        for (int i = 1; i <= 4; i++) post(alice, "Case " + i);
        host.call("POST", "/users/" + alice.id + "/follow?state=true", bob, new JsonObject());
        host.call("POST", "/users/" + alice.id + "/follow?state=true", carol, new JsonObject());
        post(bob, "Limping beagle, three years old");
        chooseCanineFeed(alice);
        // Restarting the process with alice signed in makes the start-up refresh fetch level 1,
        // which the next wait checks before anything is tapped.
        NavigationActivity_ main = startProcessSignedIn(alice);
        waitUntil("the level fetched at the start", () -> LevelUpManager_.getInstance_(app).getCurrentLevel() == 1);

        commentFromFeed(main, "Limping beagle, three years old", "Could be a cruciate tear");
        PopupDialogActivity_ popup = whenStarted(PopupDialogActivity_.class);
        waitForText(popup, "COMMENT");
        // No button is pressed: the test waits for each popup to finish on its own before it takes
        // the next started screen.
        waitUntil("the popup to close", popup::isFinishing);
        PopupDialogActivity_ levelUp = whenStarted(PopupDialogActivity_.class);
        waitUntil("the new level", () -> ((TextView) levelUp.findViewById(R.id.action_textView)).getText().toString().equals("2"));
        assertEquals(2, LevelUpManager_.getInstance_(app).getCurrentLevel());
        waitUntil("the level-up popup to close", levelUp::isFinishing);
    }
}
