/*
 * Walks the support screen opened from the drawer. Each help link and the contest link must open
 * the web view screen with the right title and address, and the e-mail support entry opens a
 * contact form. The form's text must reach the test server, which the test reads back through GET
 * /test/support. The second test checks the dialog for a blank issue and that a failed send leaves
 * the form open.
 */
package com.almenia.viralvet.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.ContactSupportActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.WebViewActivity_;
import com.almenia.viralvet.fragments.navigation.SupportFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The help pages, the contest link and a message to support. */
public class SupportTest extends DrawerJobTestBase {

    @Test
    public void helpPagesContestAndAMessageToSupport() throws Exception {
        Host.User alice = host.signUp("alice");
        NavigationActivity_ main = startSignedIn(alice);
        View support = openFromDrawer(main, "Support", SupportFragment.class).getView();

        // Each pair holds the caption to tap and the page's file name, which is used to build the
        // expected address.
        String[][] pages = {{"FAQs", "faqs"}, {"Privacy Policy", "privacy"}, {"Terms of Service", "terms"}};
        for (String[] page : pages) {
            tap(support, page[0]);
            WebViewActivity_ web = next(WebViewActivity_.class);
            assertEquals(page[0], web.getTitle().toString());
            // The help pages load from a fixed site, while the contest page below loads from the
            // test server's base address.
            assertEquals("http://www.company.example/app/" + page[1] + ".html", loadedUrl(web));
        }
        tap(support, "Case of the Month");
        WebViewActivity_ contest = next(WebViewActivity_.class);
        assertEquals("Enter the case contest", contest.getTitle().toString());
        assertEquals(server.baseUrl() + "/files/contest.html", loadedUrl(contest));

        ContactSupportActivity_ contact = openContactSupport(support);
        ((EditText) contact.findViewById(R.id.issue_editText)).setText("Video upload stops at 90%");
        ((EditText) contact.findViewById(R.id.description_editText)).setText("Every video longer than 10 s stops.");
        assertTrue(contact.findViewById(R.id.send_button).performClick());
        // isFinishing becomes true once the form closes itself after a successful send.
        waitUntil("the form closed", contact::isFinishing);
        assertEquals("Submission Successful", ShadowToast.getTextOfLatestToast());
        // The test endpoint is called with no user, and it returns every support request stored so
        // far.
        JsonArray stored = host.call("GET", "/test/support", null, null).getAsJsonArray();
        assertEquals(1, stored.size());
        JsonObject request = stored.get(0).getAsJsonObject();
        // The request carries the signed-in user's e-mail, which the form never asked for.
        assertEquals(alice.email, request.get("email").getAsString());
        assertEquals("Video upload stops at 90%", request.get("issue").getAsString());
        assertEquals("Every video longer than 10 s stops.", request.get("description").getAsString());
    }

    @Test
    public void contactSupportNeedsBothFieldsAndStaysOpenWhenSendingFails() throws Exception {
        NavigationActivity_ main = startSignedIn(host.signUp("alice"));
        ContactSupportActivity_ contact = openContactSupport(openFromDrawer(main, "Support", SupportFragment.class).getView());
        ((EditText) contact.findViewById(R.id.issue_editText)).setText("   ");
        ((EditText) contact.findViewById(R.id.description_editText)).setText("It crashes.");
        assertTrue(contact.findViewById(R.id.send_button).performClick());
        // The dialog is found by its message, and its OK button is tapped through the dialog
        // window's decor view.
        tap(waitForDialog("Issue is empty.").getWindow().getDecorView(), "OK");
        // A refused form sends nothing, so the server stores no request.
        assertEquals(0, host.call("GET", "/test/support", null, null).getAsJsonArray().size());

        ((EditText) contact.findViewById(R.id.issue_editText)).setText("Crash");
        server.stop();
        assertTrue(contact.findViewById(R.id.send_button).performClick());
        waitForText(contact, "No internet connection.");
        // After the failed send the form stays open, so the typed text is not lost.
        assertFalse(contact.isFinishing());
    }

    private ContactSupportActivity_ openContactSupport(View support) {
        // Taps the entry and returns the contact form that the tap starts.
        tap(support, "Email Support");
        return next(ContactSupportActivity_.class);
    }
}
