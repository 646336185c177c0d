package com.almenia.viralvet.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.data.cache.CategoriesCache;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.levelup.LevelUpManager_;

import org.junit.Test;

/** J-B4: a start of the app with a user signed in fetches categories, level, settings and user info. */
public class StartupRefreshTest extends BackgroundTestBase {

    @Test
    public void aSignedInStartFetchesWhatChangedOnOtherDevices() throws Exception {
        Host.User alice = host.signUp("alice");
        Host.User bob = host.signUp("bob");
        signInApp(alice);
        // Since, on other devices: five posts and a comment (level 2), the first comment on another's post, a canine home feed.
        for (int i = 1; i <= 5; i++) post(alice, "Case " + i);
        comment(alice, post(bob, "Limping beagle, three years old"), "Any swelling?");
        chooseCanineFeed(alice);
        assertFalse(AuthManager_.getInstance_(app).getDeviceUserInfo().isSawFirstCommentPopup);

        restartProcess();
        waitForText(openMain(), "Limping beagle, three years old");
        assertEquals(2, LevelUpManager_.getInstance_(app).getCurrentLevel());
        assertTrue(AuthManager_.getInstance_(app).getDeviceUserInfo().isSawFirstCommentPopup);
        assertTrue(CategoriesCache.getInstance().getSpecies().stream().anyMatch(s -> s.id == 11 && s.name.equals("Canine")));
        for (String call : new String[] {"POST /batch/get", "GET /users/" + alice.id + "/points", "GET /settings", "GET /users/" + alice.id}) {
            assertFalse(call, answered(call).isEmpty());
        }
    }
}
