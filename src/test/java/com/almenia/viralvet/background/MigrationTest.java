package com.almenia.viralvet.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.data.entities.user.DeviceUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.properties.UserInfoPreferences_;

import org.junit.Test;

/** J-B7: what a new version of the app does with what an older one stored. */
public class MigrationTest extends BackgroundTestBase {

    @Test
    public void anUpgradeFromVersion11MovesTheUserInfoAndRegistersForPushAgain() throws Exception {
        Host.User alice = host.signUp("alice");
        // What version 11 left: alice signed in, her info in the old per-field preferences, a push registration.
        new UserInfoPreferences_(app).edit().isSignedIn().put(true).sessionHash().put(alice.sessionHash).userId().put(alice.id)
                .email().put(alice.email).firstName().put("Dr").lastName().put("alice").userName().put("alice")
                .role().put("Veterinarian").location().put("Leeds").apply();
        Preferences_ preferences = new Preferences_(app);
        preferences.edit().lastVersionCode().put(11).gcmRegId().put("gcm-of-version-11").apply();

        restartProcess();
        AuthManager_ auth = AuthManager_.getInstance_(app);
        GeneralUserInfo general = auth.getGeneralUserInfo();
        assertEquals(alice.id, general.id.intValue());
        assertEquals("alice", general.userName);
        assertEquals("Leeds", auth.getAdditionalUserInfo().location);
        assertFalse(new UserInfoPreferences_(app).userId().exists());
        assertEquals(21, preferences.lastVersionCode().get().intValue());

        openMain();
        waitUntil("the device to register for push again", () -> preferences.gcmRegId().exists());
        assertEquals(preferences.gcmRegId().get(),
                answered("PUT /users/deviceInfo").get(0).getAsJsonObject().get("deviceToken").getAsString());
    }

    /**
     * A fresh install shows the tutorial; an upgrade from 12 to 20 resets the device info; the same
     * version changes nothing. The server is out of reach, so the start-up refresh changes nothing either.
     */
    @Test
    public void versionSteps() throws Exception {
        Preferences_ preferences = new Preferences_(app);
        assertTrue(preferences.showTutorial().get());
        assertEquals(21, preferences.lastVersionCode().get().intValue());
        assertFalse(preferences.gcmRegId().exists());

        signInApp(host.signUp("alice"));
        serverDown();
        AuthManager_ auth = AuthManager_.getInstance_(app);
        DeviceUserInfo seen = new DeviceUserInfo();
        seen.isSawFirstPostPopup = true;
        auth.setDeviceUserInfo(seen);
        preferences.gcmRegId().put("gcm-1");
        restartProcess();
        assertTrue(auth.getDeviceUserInfo().isSawFirstPostPopup);
        assertEquals("gcm-1", preferences.gcmRegId().get());

        preferences.lastVersionCode().put(15);
        restartProcess();
        assertFalse(auth.getDeviceUserInfo().isSawFirstPostPopup);
        assertEquals("alice", auth.getGeneralUserInfo().userName);
        assertFalse(preferences.gcmRegId().exists());
        assertEquals(21, preferences.lastVersionCode().get().intValue());
    }
}
