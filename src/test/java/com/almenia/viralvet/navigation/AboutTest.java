/*
 * Signs up a user, opens the About screen from the drawer and checks which partner logo slots
 * show. It then taps one logo and expects a web view screen whose title is the partner's name and
 * whose page comes from the test server.
 */
package com.almenia.viralvet.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.WebViewActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.navigation.AboutFragment;

import org.junit.Test;

/** The about screen with the partners' logos; a logo opens the partner's page in the app. */
public class AboutTest extends DrawerJobTestBase {

    @Test
    public void aPartnersLogoOpensItsPage() throws Exception {
        NavigationActivity_ main = startSignedIn(host.signUp("alice"));
        View about = openFromDrawer(main, "About", AboutFragment.class).getView();
        waitUntil("the partners' logos", () -> about.findViewById(R.id.titlePartners_view).isShown()
                && about.findViewById(R.id.contentPartners_view).isShown());
        // Only some logo slots are filled: the first title slot shows, while the second title slot
        // and the third content slot stay hidden.
        assertTrue(about.findViewById(R.id.titlePartner0_imageView).isShown());
        assertFalse(about.findViewById(R.id.titlePartner1_imageView).isShown());
        assertFalse(about.findViewById(R.id.contentPartner2_imageView).isShown());

        // performClick returns true only when a click listener is set, so this also checks that
        // the logo is wired up.
        assertTrue(about.findViewById(R.id.contentPartner1_imageView).performClick());
        WebViewActivity_ page = next(WebViewActivity_.class);
        assertEquals("Red Cross Vet Supply", page.getTitle().toString());
        // The address is built from the test server's base, so the page is expected from that
        // server rather than from a fixed site.
        assertEquals(server.baseUrl() + "/files/partner-red.html", loadedUrl(page));
    }
}
