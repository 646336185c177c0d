/*
 * These tests reach the verify-me screen through Edit Profile, fill in the state, certificates,
 * comment and a gallery photo, and submit. The request body is then read back from the server's
 * log of answered calls, along with the badge this earns. The second test submits with fields left
 * empty and checks that the state and the photo are asked for in that order, with nothing sent.
 */
package com.almenia.viralvet.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.VerifyMeActivity_;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.stream.StreamSupport;

import javax.imageio.ImageIO;

/** "Verify me": a photo of a credential, the state and specialties, and the request sent. */
public class VerifyMeTest extends ProfileJobsBase {

    private VerifyMeActivity_ openVerifyMe(Host.User user) throws Exception {
        openEditProfile(startSignedIn(user)).findViewById(R.id.verifyMeButton_textView).performClick();
        return next(VerifyMeActivity_.class);
    }

    /** The verify-me requests that reached the server. */
    private List<String> verifyRequests() {
        // Each logged call starts with the method and path followed by a space. The text after
        // that prefix is the JSON body, which the first test parses.
        return server.answered().stream().filter(call -> call.startsWith("POST /users/verify ")).toList();
    }

    @Test
    public void theCredentialsPhotoAndRequestReachTheServer() throws Exception {
        Host.User alice = host.signUp("alice");
        VerifyMeActivity_ verify = openVerifyMe(alice);
        type(verify, R.id.states_autoCompleteTextView, "Texas");
        verify.findViewById(R.id.specialtyCerts_textView).performClick();
        // This taps DACVR in the certificates screen and then Done, and hands that screen's result
        // back to the verify screen. The wait that follows confirms the choice is shown there.
        toggleCertificate(verify, "DACVR");
        waitForText(verify, "DACVR");
        type(verify, R.id.comments_editText, "Boarded in 2019");

        grantCameraAndStorage();
        verify.findViewById(R.id.takePhoto_button).performClick();
        chooseInDialog("Choose Photo", "Choose from gallery");
        // The gallery answers with a file holding an 800×600 JPEG.
        gallery(verify, jpeg(800, 600));
        waitUntil("the photo shown", () -> verify.findViewById(R.id.photo_imageView).getVisibility() == View.VISIBLE);
        toolbarItem(verify, "Submit").performClick();
        pressDialogButton(waitForDialog("Submission Successful"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // There must be exactly one submission, so a retry or double send would fail this check.
        assertEquals(1, verifyRequests().size());
        JsonObject body = JsonParser.parseString(verifyRequests().get(0).substring("POST /users/verify ".length())).getAsJsonObject();
        assertEquals("Texas", body.get("state").getAsString());
        assertEquals("Boarded in 2019", body.get("comment").getAsString());
        // The single chosen certificate is sent as a one-element id array. It is compared as its
        // JSON text.
        assertEquals("[3]", body.get("specialityIds").toString());
        try (InputStream in = new URL(body.get("photo").getAsString()).openStream()) {
            // The stored photo is read back from its URL. A width of 800 shows the gallery's
            // picture arrived at its own size.
            assertEquals("the gallery's photo", 800, ImageIO.read(in).getWidth());
        }
        JsonArray firsts = host.call("GET", "/achievements", alice, null).getAsJsonObject().getAsJsonArray("firsts");
        // The submission also marks the "Verify Me" entry among the server's first-time badges as
        // earned.
        assertTrue("the Verify Me badge", StreamSupport.stream(firsts.spliterator(), false).map(JsonElement::getAsJsonObject)
                .anyMatch(badge -> badge.get("title").getAsString().equals("Verify Me") && badge.get("isEarned").getAsBoolean()));
    }

    @Test
    public void theStateAndThePhotoAreRequiredBeforeAnythingIsSent() throws Exception {
        Host.User alice = host.signUp("alice");
        VerifyMeActivity_ verify = openVerifyMe(alice);
        toolbarItem(verify, "Submit").performClick();
        // With nothing filled in, the missing state is reported first. The photo is only asked for
        // once a state is given.
        pressDialogButton(waitForDialog("Don't forget to tell us which state you're certified in."), DialogInterface.BUTTON_POSITIVE);
        type(verify, R.id.states_autoCompleteTextView, "Texas");
        toolbarItem(verify, "Submit").performClick();
        waitForDialog("Please add a photo of the requested documents so that we can verify you.");
        // Neither failed submit may reach the server.
        assertEquals(0, verifyRequests().size());
    }
}
