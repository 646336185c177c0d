/*
 * Tests the profile editor against the server: edited fields, specialty certificates, avatar
 * picking and cropping, and validation refusals. Results are checked on the user as stored on the
 * server and, in the first test, on the profile screen. One test builds the certificate chooser
 * directly with Robolectric and recreates it, checking that an unticked certificate stays
 * unticked. Another stops the server during a second avatar upload, checking that the previously
 * stored avatar path survives.
 */
package com.almenia.viralvet.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.ChooseSpecialtyCertActivity_;
import com.almenia.viralvet.activities.EditProfileActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** Editing the profile and the specialty certificates, saved on the server and shown on the profile. */
public class EditProfileTest extends ProfileJobsBase {

    /**
     * Reads the current text of a TextView found by id; the cast fails if the view is some other
     * type.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editedProfileAndCertificatesAreSavedAndShownOnTheProfile() throws Exception {
        Host.User alice = host.signUp("alice");
        // The staff verified alice as a surgeon and internist, from her verify-me request.
        host.call("POST", "/users/verify", alice, JsonParser.parseString("{\"photo\":\"license.jpg\",\"specialityIds\":[1,2]}"));
        host.call("GET", "/test/verify?email=" + alice.email, null, null);
        NavigationActivity_ main = startSignedIn(alice);
        EditProfileActivity_ edit = openEditProfile(main);
        // Both verified specialties are shown as abbreviations, joined by a comma and a space.
        assertEquals("DACVIM, DACVS", text(edit, R.id.specialtyCerts_textView));

        type(edit, R.id.firstName_editText, "Alicia");
        type(edit, R.id.location_editText, "Austin, TX");
        type(edit, R.id.vetSchool_editText, "Cornell University");
        edit.findViewById(R.id.specialtyCerts_textView).performClick();
        // Unticking DACVS in the chooser leaves only DACVIM in the editor's summary.
        toggleCertificate(edit, "DACVS");
        assertEquals("DACVIM", text(edit, R.id.specialtyCerts_textView));
        // Permissions are granted before the avatar is tapped, so the picker dialog can open.
        grantCameraAndStorage();
        edit.findViewById(R.id.avatar_imageView).performClick();
        chooseInDialog("Change Avatar", "Choose Existing");
        // The gallery returns a 1024×768 picture and the crop returns a 320×320 one. A stored
        // image 320 pixels wide therefore proves the cropped picture was uploaded, not the
        // original.
        gallery(edit, jpeg(1024, 768));
        crop(edit, jpeg(320, 320));
        // The avatar is uploaded as soon as the crop ends, before Save is pressed, so the test
        // waits for it on the server.
        waitUntil("the avatar on the server", () -> !userOnServer(alice).getAsJsonObject("generalUserInfo").get("avatarUrl").isJsonNull());
        try (InputStream in = new URL(userOnServer(alice).getAsJsonObject("generalUserInfo").get("avatarUrl").getAsString()).openStream()) {
            assertEquals("the cropped square", 320, ImageIO.read(in).getWidth());
        }
        toolbarItem(edit, "Save").performClick();
        waitUntil("the saved profile screen to close", edit::isFinishing);

        JsonObject saved = userOnServer(alice);
        assertEquals("Alicia", saved.getAsJsonObject("generalUserInfo").get("firstName").getAsString());
        JsonObject additional = saved.getAsJsonObject("additionalUserInfo");
        assertEquals("Austin, TX", additional.get("location").getAsString());
        assertEquals("Cornell University", additional.get("practiceUniversityName").getAsString());
        JsonArray savedCerts = additional.getAsJsonArray("specialityCerts");
        assertEquals(1, savedCerts.size());
        assertEquals("DACVIM", savedCerts.get(0).getAsJsonObject().get("abbreviation").getAsString());

        // After Save the profile screen must show the new location, and a title followed only by
        // DACVIM with no DACVS anywhere.
        backTo(main);
        waitForText(main, "Austin, TX");
        waitForText(main, "Veterinarian, DACVIM");
        assertFalse(findText(main.getWindow().getDecorView(), "DACVS") != null);
    }

    @Test
    public void aCertificateUntickedBeforeTheChooserIsRecreatedStaysUnticked() throws Exception {
        Host.User alice = host.signUp("alice");
        host.call("POST", "/users/verify", alice, JsonParser.parseString("{\"photo\":\"license.jpg\",\"specialityIds\":[1,2]}"));
        host.call("GET", "/test/verify?email=" + alice.email, null, null);
        EditProfileActivity_ edit = openEditProfile(startSignedIn(alice));
        edit.findViewById(R.id.specialtyCerts_textView).performClick();
        // The intent the editor started for a result is reused to build the chooser, just as a
        // normal launch would build it.
        ShadowActivity.IntentForResult request = requestOf(edit);
        ActivityController<ChooseSpecialtyCertActivity_> chooser = Robolectric.buildActivity(ChooseSpecialtyCertActivity_.class, request.intent).setup();
        ListView list = chooser.get().findViewById(R.id.listView);
        // Clicking the row whose text begins with DACVS and a parenthesis unticks that
        // certificate.
        View row = rowWithText(list, "DACVS (");
        list.performItemClick(row, list.getPositionForView(row), 0);

        // Recreating the activity simulates a configuration change; the unticked state must
        // survive it.
        Activity certs = chooser.recreate().get();
        toolbarItem(certs, "Done").performClick();
        // The chooser was built outside the editor, so its result code and intent are handed back
        // to the editor by hand.
        shadowOf(edit).receiveResult(request.intent, shadowOf(certs).getResultCode(), shadowOf(certs).getResultIntent());
        waitUntil("the certificates' result", () -> true);
        assertEquals("DACVIM", text(edit, R.id.specialtyCerts_textView));
    }

    @Test
    public void aFailedAvatarUploadKeepsTheAvatarAlreadyStored() throws Exception {
        Host.User alice = host.signUp("alice");
        EditProfileActivity_ edit = openEditProfile(startSignedIn(alice));
        grantCameraAndStorage();
        edit.findViewById(R.id.avatar_imageView).performClick();
        chooseInDialog("Change Avatar", "Choose Existing");
        gallery(edit, jpeg(1024, 768));
        crop(edit, jpeg(320, 320));
        // The first avatar upload succeeds, and its URL becomes the stored avatar path that the
        // rest of the test keeps.
        waitUntil("the avatar stored", () -> AuthManager_.getInstance_(app).getAvatarPath() != null);
        String avatarUrl = AuthManager_.getInstance_(app).getAvatarPath();

        edit.findViewById(R.id.avatar_imageView).performClick();
        chooseInDialog("Change Avatar", "Choose Existing");
        gallery(edit, jpeg(1024, 768));
        // The server is stopped after the gallery pick but before the crop, so only the second
        // upload fails.
        server.stop();
        crop(edit, jpeg(320, 320));
        // The progress bar goes away when the upload ends, whether it succeeded or failed, which
        // makes it the signal to check the stored path.
        waitUntil("the upload's end", () -> edit.findViewById(R.id.avatarUpload_progressBar).getVisibility() == View.GONE);
        assertEquals(avatarUrl, AuthManager_.getInstance_(app).getAvatarPath());
    }

    @Test
    public void missingNameBadAddressAndTakenUsernameAreRefusedAndNothingIsSaved() throws Exception {
        Host.User alice = host.signUp("alice");
        // carol is signed up only so that her username is already taken.
        host.signUp("carol");
        NavigationActivity_ main = startSignedIn(alice);
        EditProfileActivity_ edit = openEditProfile(main);
        // Each invalid value is refused in turn. Its dialog is dismissed and the value is
        // corrected, so the next save reaches the following check.
        type(edit, R.id.firstName_editText, "");
        toolbarItem(edit, "Save").performClick();
        pressDialogButton(waitForDialog("What's your first name?"), DialogInterface.BUTTON_POSITIVE);
        type(edit, R.id.firstName_editText, "Alicia");
        // An address with no dot after the @ counts as invalid here.
        type(edit, R.id.email_editText, "alice@clinic");
        toolbarItem(edit, "Save").performClick();
        pressDialogButton(waitForDialog("Invalid Email Address"), DialogInterface.BUTTON_POSITIVE);
        // The valid address is restored so that only the taken username can cause the refusal.
        type(edit, R.id.email_editText, alice.email);
        type(edit, R.id.userName_editText, "carol");
        toolbarItem(edit, "Save").performClick();
        waitForDialog("That display name is already taken.");
        assertFalse(edit.isFinishing());
        JsonObject general = userOnServer(alice).getAsJsonObject("generalUserInfo");
        // The username and first name still hold their sign-up values, so none of the refused
        // saves reached the server.
        assertEquals("alice", general.get("username").getAsString());
        assertEquals("Dr", general.get("firstName").getAsString());
    }
}
