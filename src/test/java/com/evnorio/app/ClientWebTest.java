/*
 * Tests, under Robolectric, the WebViewClient that MainActivity puts on the bridge's WebView. Each
 * test starts a fresh activity in lancer and then calls the client directly through
 * shouldOverrideUrlLoading and onReceivedError, using hand-built request and error objects. It
 * reads the result from the shadow activity's queue of started intents or from the shadow
 * WebView's last loadDataWithBaseURL call. installer registers fake activities, so that with
 * checkActivities on, an intent starts only if one of them matches it.
 */
package com.evnorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The bridge's WebView client, as MainActivity sets it up: intent:// links and the offline page. */
@RunWith(RobolectricTestRunner.class)
public class ClientWebTest {

    /**
     * The activity, its WebView and the client in use are set again before each test, so no test
     * sees another's loads or started intents.
     */
    private MainActivity activite;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void lancer() {
        activite = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets work posted during setup run before the WebView and its
        // client are read.
        shadowOf(Looper.getMainLooper()).idle();
        webView = activite.getBridge().getWebView();
        // The client comes from the shadow, so the tests call the same object the activity
        // installed.
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Only the address and the main-frame flag vary between calls; the other answers are fixed to
     * a plain GET with a gesture, no redirect and no headers.
     */
    private static WebResourceRequest requete(final String adresse, final boolean cadrePrincipal) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(adresse); }
            @Override public boolean isForMainFrame() { return cadrePrincipal; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Only the error code matters to the tests; the description just repeats the code.
     */
    private static WebResourceError erreur(final int code) {
        return new WebResourceError() {
            @Override public int getErrorCode() { return code; }
            @Override public CharSequence getDescription() { return "erreur " + code; }
        };
    }

    /**
     * Every request made here is for the main frame. A true result means the client took the link
     * itself and the WebView must not load it.
     */
    private boolean ouvrir(final String adresse) {
        return client.shouldOverrideUrlLoading(webView, requete(adresse, true));
    }

    /**
     * Each call removes the next started intent from the shadow's queue and returns null once it
     * is empty, so a test sees each launch once.
     */
    private Intent lancee() {
        return shadowOf(activite).getNextStartedActivity();
    }

    /** With checkActivities, an intent that no installed activity takes throws as on a phone. */
    private static void installer(final String paquet, final String schema) {
        final ComponentName activite = new ComponentName(paquet, paquet + ".Principale");
        // The filter needs ACTION_VIEW, DEFAULT and BROWSABLE, so only a browsable view intent
        // with this scheme resolves to the fake activity.
        final IntentFilter filtre = new IntentFilter(Intent.ACTION_VIEW);
        filtre.addCategory(Intent.CATEGORY_DEFAULT);
        filtre.addCategory(Intent.CATEGORY_BROWSABLE);
        filtre.addDataScheme(schema);
        final ShadowPackageManager paquets = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        paquets.addActivityIfNotPresent(activite);
        paquets.addIntentFilterForActivity(activite, filtre);
    }

    @Test
    public void lienIntentOuvreLAppliVisee() {
        // The link names a component and a SEL selector, but the test expects both to be dropped.
        assertTrue(ouvrir("intent://scan/#Intent;scheme=zxing;package=com.scanner;"
            + "component=com.scanner/.Interne;SEL;action=android.intent.action.SEND;end"));

        final Intent intention = lancee();
        // The host and path of the intent URI, combined with the scheme from the fragment, become
        // the data, so host scan and path / give the scheme followed by ://scan/.
        assertEquals(Intent.ACTION_VIEW, intention.getAction());
        assertEquals("zxing://scan/", intention.getDataString());
        assertEquals("com.scanner", intention.getPackage());
        assertTrue(intention.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intention.getComponent());
        assertNull(intention.getSelector());
    }

    @Test
    public void sansAppliOuvreLeRepliPuisLaFicheSinonRien() {
        // From here on, starting an intent that none of the two installed activities accepts
        // throws, as a device would.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installer("com.navigateur", "https");
        installer("com.boutique", "market");

        // The package is not installed, so the client should fall back to the percent-decoded
        // browser fallback URL, which the https activity accepts.
        assertTrue(ouvrir("intent://scan/#Intent;scheme=zxing;package=com.absente;"
            + "S.browser_fallback_url=https%3A%2F%2Frepli.example%2Fscan;end"));
        assertEquals("https://repli.example/scan", lancee().getDataString());

        // With no fallback URL, the next choice is the store details page for the named package,
        // which the market activity accepts.
        assertTrue(ouvrir("intent://scan/#Intent;scheme=zxing;package=com.absente;end"));
        assertEquals("market://details?id=com.absente", lancee().getDataString());

        // With neither a fallback nor a package, nothing starts, yet the link is still reported as
        // handled.
        assertTrue(ouvrir("intent://scan/#Intent;scheme=zxing;end"));
        assertNull(lancee());
    }

    @Test
    public void intentMalformeNeChargeRienEtLesAutresSchemasVontACapacitor() {
        // The extra S.repli has no value, so the intent URI cannot be parsed; the link is still
        // consumed and nothing is launched.
        assertTrue(ouvrir("intent://scan/#Intent;scheme=zxing;S.repli;end"));
        assertNull(lancee());

        // LiensExternes leaves https to Capacitor, which keeps the site's own pages in the WebView.
        assertFalse(ouvrir("https://app-site.example/matchs"));
        assertNull(lancee());
    }

    @Test
    public void panneDeReseauAfficheLaPageHorsLigne() {
        // A failed host lookup on the main frame should replace the page with the offline page.
        client.onReceivedError(webView, requete("https://app-site.example/matchs", true),
            erreur(WebViewClient.ERROR_HOST_LOOKUP));

        final String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The offline page embeds the failed address as a JavaScript string literal named c.
        assertTrue(page.contains("var c='https://app-site.example/matchs'"));
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void horsLigneLaisseLaPageSaufPanneDuCadrePrincipalEtCiteLAdresse() {
        // This failure is on a sub-resource, not the main frame, so the page must stay.
        client.onReceivedError(webView, requete("https://app-site.example/logo.png", false),
            erreur(WebViewClient.ERROR_CONNECT));
        // An SSL handshake failure on the main frame also leaves the page as it is, unlike network
        // errors.
        client.onReceivedError(webView, requete("https://app-site.example/matchs", true),
            erreur(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE));
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());

        client.onReceivedError(webView, requete("https://app-site.example/l'equipe", true),
            erreur(WebViewClient.ERROR_TIMEOUT));
        // The apostrophe in the address arrives escaped with a backslash, which keeps the
        // JavaScript string closed.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data
            .contains("var c='https://app-site.example/l\\'equipe'"));
    }
}
