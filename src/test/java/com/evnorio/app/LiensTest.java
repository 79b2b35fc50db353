/*
 * Checks that Liens.pageDuSite turns a received link into an address on the site in
 * BuildConfig.SITE, or into null when the link does not belong to the app.
 */
package com.evnorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiensTest {

    private static String page(final String lien) {
        return Liens.pageDuSite(Uri.parse(lien), BuildConfig.SITE);
    }

    /**
     * For the playmaker scheme, the host becomes the first path segment and the query is kept. A
     * triple slash puts the whole path after the site root, and an empty link gives the root
     * itself.
     */
    @Test
    public void lienPlaymakerDevientUnePageDuSite() {
        assertEquals("https://app-site.example/paiements/ok?ref=X", page("playmaker://paiements/ok?ref=X"));
        assertEquals("https://app-site.example/equipes", page("playmaker://equipes"));
        assertEquals("https://app-site.example/equipes/7?onglet=infos", page("playmaker:///equipes/7?onglet=infos"));
        assertEquals("https://app-site.example/", page("playmaker://"));
    }

    @Test
    public void lienHttpsNeVautQueSurLHoteDuSite() {
        // The host is compared without regard to case, but the link comes back with its own case.
        assertEquals("https://APP-Site.example/matchs/3?vue=score", page("https://APP-Site.example/matchs/3?vue=score"));
        // Plain http, another host and any other scheme all give null.
        assertNull(page("http://app-site.example/matchs/3"));
        assertNull(page("https://ailleurs.example/matchs/3"));
        assertNull(page("mailto:contact@app-site.example"));
    }
}
