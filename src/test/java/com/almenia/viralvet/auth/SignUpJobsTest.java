/*
 * Registers a new account through both sign-up paths in the app. It then logs in to the server
 * through host with the same credentials to read back what was stored. finishRegistration holds
 * the order of screens after a successful sign-up. Each test checks the stored fields against what
 * it typed or what the Facebook profile held.
 */
package com.almenia.viralvet.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.RegistrationSuccessActivity_;
import com.almenia.viralvet.activities.SignUpActivity_;
import com.almenia.viralvet.activities.start.CommunityGuidelinesActivity_;
import com.almenia.viralvet.data.entities.RoleConverter;
import com.almenia.viralvet.data.entities.RoleTypes;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Signing up with e-mail or with Facebook, from the app's start to the main screen. */
public class SignUpJobsTest extends AuthTestBase {

    @Test
    public void signUpWithEmailShowsSuccessAndGuidelinesThenTheMainScreen() {
        SignUpActivity_ signUp = openSignUp();
        generalInfo(signUp, "Dana", "Reyes", "dana@clinic.example", "kitten9", "kitten9");
        additionalInfo(signUp, "dana", "Veterinarian", "Cornell University");

        finishRegistration();
        // The server's login answer carries generalUserInfo and additionalUserInfo, so the fields
        // typed on both pages can be checked.
        JsonObject auth = host.call("POST", "/login", null, objectOf("user",
                json("email", "dana@clinic.example", "password", "kitten9"))).getAsJsonObject();
        JsonObject general = auth.getAsJsonObject("generalUserInfo");
        JsonObject additional = auth.getAsJsonObject("additionalUserInfo");
        assertEquals("dana", general.get("username").getAsString());
        assertEquals("Reyes", general.get("lastName").getAsString());
        // The role is compared through RoleConverter, so the check follows the app's own naming of
        // roles.
        assertEquals(RoleConverter.convertFromRoleType(RoleTypes.Veterinarian), additional.get("role").getAsString());
        assertEquals("Cornell University", additional.get("practiceUniversityName").getAsString());
        assertEquals(auth.get("userId").getAsInt(), (int) AuthManager_.getInstance_(app).getGeneralUserInfo().id);
    }

    @Test
    public void signUpWithFacebookTakesTheProfileAndAsksNoPassword() throws Exception {
        facebookUser("602", "erin@clinic.example", "Erin", "Hart");
        SignUpActivity_ signUp = openSignUp();
        click(signUp, R.id.facebook_button);
        // The Facebook profile fills the first page, so no password is typed and the test goes
        // straight to the second page.
        facebookLogsIn(signUp, token("602", "erin@clinic.example"));

        awaitAdditionalInfo(signUp);
        additionalInfo(signUp, "erin", "Practice Manager", null);

        finishRegistration();
        // Logs in with the same token, since this account has no password; the first name comes
        // from the profile and the username from the second page.
        JsonObject general = host.call("POST", "/login/social", null, social(token("602", "erin@clinic.example")))
                .getAsJsonObject().getAsJsonObject("generalUserInfo");
        assertEquals("erin", general.get("username").getAsString());
        assertEquals("Erin", general.get("firstName").getAsString());
        assertEquals("erin@clinic.example", general.get("email").getAsString());
    }

    /** Registration success on top, then the community guidelines, then the main screen. */
    private void finishRegistration() {
        // Each of the two screens must be finishing when the next one opens.
        RegistrationSuccessActivity_ success = await(RegistrationSuccessActivity_.class);
        waitForText(success, text(R.string.High_FiveE));
        click(success, R.id.getStarted_button);
        assertTrue(success.isFinishing());
        CommunityGuidelinesActivity_ guidelines = next(CommunityGuidelinesActivity_.class);
        click(guidelines, R.id.continue_button);
        assertTrue(guidelines.isFinishing());
        next(NavigationActivity_.class);
    }

    private static JsonObject objectOf(String name, JsonObject value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }
}
