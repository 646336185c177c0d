/*
 * Tests the app's start from the launcher's splash against the stub server: a fresh install, a
 * signed-in user, and a title partner added between two starts; failures come from AppTestBase's
 * waits and assertions.
 */
package com.almenia.viralvet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import com.almenia.viralvet.activities.ChooseSignInUpActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.start.TutorialActivity_;
import com.almenia.viralvet.activities.start.splashScreen.SplashScreenActivity_;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;

import server.StubServer;

/** The app's start: the launcher's splash and the screens it opens. */
public class AppStartTest extends AppTestBase {

    @Test
    public void freshInstallOpensChooseSignInUpWithTheTutorialOnTop() {
        // startApp opens the screen the finished splash started last; it must be the tutorial.
        Activity top = startApp();
        assertEquals(TutorialActivity_.class, top.getClass());
        // next opens the screen started before the tutorial, asserting that it is the
        // sign-in-or-up choice.
        Activity below = next(ChooseSignInUpActivity_.class);
        System.out.println("Reached: " + top.getClass().getSimpleName() + " over " + below.getClass().getSimpleName());
    }

    @Test
    public void signedInUserLandsOnTheFeedWithTheirPost() throws Exception {
        Host.User alice = host.signUp("alice");
        host.post(alice, "Limping beagle, three years old");
        host.call("PATCH", "/settings", alice, com.google.gson.JsonParser.parseString("{\"selectedSpecies\":[{\"id\":11}]}"));
        Activity main = startSignedIn(alice);
        // Waits up to twenty seconds for the post's text on the main screen; a timeout lists the
        // texts that were shown.
        waitForText(main, "Limping beagle, three years old");
        System.out.println("Reached: " + main.getClass().getSimpleName() + " showing alice's post");
    }

    @Test
    public void aTitlePartnerNewSinceTheLastStartShowsAfterTheFetch() throws Exception {
        addTitlePartner("Blue Lab Diagnostics", "blue");
        startApp();
        // The second partner is added after the first start has run, so only the second launch can
        // pick it up.
        addTitlePartner("Red Cross Vet Supply", "red");
        SplashScreenActivity_ splash = launch();
        int[] slots = {R.id.titlePartner0_imageView, R.id.titlePartner1_imageView, R.id.titlePartner2_imageView};
        // Passes only when all three slots are shown and hold a drawable; any missing one keeps
        // the wait going until it times out.
        waitUntil("three partners' logos", () -> {
            for (int slot : slots) {
                ImageView logo = splash.findViewById(slot);
                if (!logo.isShown() || logo.getDrawable() == null) return false;
            }
            return true;
        });
    }

    /** A title partner added on the server, as its operators do between two starts of the app. */
    private void addTitlePartner(String title, String name) throws Exception {
        // Reaches the running stub server's private store by reflection and appends the partner to
        // its titlePartners array.
        Field storeField = StubServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field partners = store.getClass().getDeclaredField("titlePartners");
        partners.setAccessible(true);
        JsonObject partner = new JsonObject();
        partner.addProperty("title", title);
        partner.addProperty("logo", server.baseUrl() + "/files/partner-" + name + ".png");
        partner.addProperty("link", server.baseUrl() + "/files/partner-" + name + ".html");
        ((JsonArray) partners.get(store)).add(partner);
    }
}
