package com.almenia.viralvet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.almenia.viralvet.activities.ChooseSignInUpActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.start.TutorialActivity_;

import org.junit.Test;

/** The app's start: the launcher's splash and the screens it opens. */
public class AppStartTest extends AppTestBase {

    @Test
    public void freshInstallOpensChooseSignInUpWithTheTutorialOnTop() {
        Activity top = startApp();
        assertEquals(TutorialActivity_.class, top.getClass());
        Activity below = next(ChooseSignInUpActivity_.class);
        System.out.println("Reached: " + top.getClass().getSimpleName() + " over " + below.getClass().getSimpleName());
    }

    @Test
    public void signedInUserLandsOnTheFeedWithTheirPost() throws Exception {
        Host.User alice = host.signUp("alice");
        host.post(alice, "Limping beagle, three years old");
        host.call("PATCH", "/settings", alice, com.google.gson.JsonParser.parseString("{\"selectedSpecies\":[{\"id\":11}]}"));
        Activity main = startSignedIn(alice);
        waitForText(main, "Limping beagle, three years old");
        System.out.println("Reached: " + main.getClass().getSimpleName() + " showing alice's post");
    }
}
