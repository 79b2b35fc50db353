/*
 * Stand-in, for tests and the start only: WebSettingsCompat's algorithmic darkening goes through
 * the support-library glue of a phone's WebView APK, which Robolectric lacks, so the call throws
 * there though the feature reports supported. This shadow keeps the value that each WebSettings
 * was given.
 */
package webview;

import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebSettingsCompat.class)
public class ShadowWebSettingsCompat {

    private static final Map<WebSettings, Boolean> DONNES = new WeakHashMap<>();

    @Implementation
    protected static void setAlgorithmicDarkeningAllowed(WebSettings reglages, boolean permis) {
        DONNES.put(reglages, permis);
    }

    /** What the app set on these settings, or null if it set nothing. */
    public static Boolean valeurDonnee(WebSettings reglages) {
        return DONNES.get(reglages);
    }
}
