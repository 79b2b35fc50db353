/*
 * A WebView client that keeps the bridge's normal error handling and, when a top-level page fails
 * to load for lack of network, replaces it with a built-in HTML screen. onReceivedError filters
 * the failure by frame and by error code through estPanneDeReseau. page then builds the screen
 * around the failed URL, so its script can retry that same address. The retry runs when the user
 * taps the button or when the browser fires its online event.
 */
package com.evnorio.app;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebViewClient;

/**
 * Quand internet manque, affiche un écran propre au lieu du message Chrome.
 */
final class HorsLigne extends BridgeWebViewClient {

    HorsLigne(Bridge bridge) { super(bridge); }

    @Override
    public void onReceivedError(WebView vue, WebResourceRequest requete, WebResourceError erreur) {
        // The parent handler runs for every error before any replacement, so its behaviour is kept
        // even for errors this class ignores.
        super.onReceivedError(vue, requete, erreur);
        // Only main-frame failures are replaced, so a failing image or script inside a loaded page
        // leaves that page untouched, as do error codes outside the network list.
        if (requete.isForMainFrame() && estPanneDeReseau(erreur.getErrorCode())) {
            // The screen is loaded as data with no base URL, so the failed address exists only
            // inside the page's script.
            vue.loadDataWithBaseURL(null, page(requete.getUrl().toString()), "text/html", "utf-8", null);
        }
    }

    /**
     * Covers DNS lookup failure, refused connection, timeout and I/O failure; any other code keeps
     * the default error display.
     */
    private static boolean estPanneDeReseau(int code) {
        return code == ERROR_HOST_LOOKUP
                || code == ERROR_CONNECT
                || code == ERROR_TIMEOUT
                || code == ERROR_IO;
    }

    /** Page autonome qui se recharge seule au retour du réseau. */
    private static String page(String url) {
        String u = url.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003c");

        // In the script, location.replace swaps this screen's history entry for the retried page
        // instead of adding one. The button is disabled while the retry loads.
        return "<!doctype html><html lang=\"fr\"><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<meta name=\"color-scheme\" content=\"only dark\">"
            + "<title>Playmaker</title>"
            + "<style>"
            + "html,body{margin:0;height:100%;background:#050812;color:#e2e8f0;"
            + "font-family:system-ui,sans-serif}"
            + "main{min-height:100%;display:flex;flex-direction:column;align-items:center;"
            + "justify-content:center;padding:24px;box-sizing:border-box;text-align:center}"
            + ".rond{width:84px;height:84px;border-radius:50%;border:2px solid #334155;"
            + "display:flex;align-items:center;justify-content:center;margin-bottom:22px}"
            + "h1{font-size:20px;margin:0 0 10px;color:#fff}"
            + "p{font-size:15px;line-height:1.5;color:#94a3b8;margin:0 0 26px;max-width:320px}"
            + "button{background:#2f7fe0;color:#fff;border:0;border-radius:12px;"
            + "padding:14px 34px;font-size:16px;font-weight:700}"
            + "button:disabled{opacity:.6}"
            + "small{display:block;margin-top:18px;color:#64748b;font-size:13px}"
            + "</style></head><body><main>"
            + "<div class=\"rond\"><svg width=\"40\" height=\"40\" viewBox=\"0 0 24 24\" "
            + "fill=\"none\" stroke=\"#94a3b8\" stroke-width=\"2\" stroke-linecap=\"round\" "
            + "stroke-linejoin=\"round\"><path d=\"M2 8.8a15 15 0 0 1 20 0\"/>"
            + "<path d=\"M5 12.9a10 10 0 0 1 14 0\"/><path d=\"M8.5 16.4a5 5 0 0 1 7 0\"/>"
            + "<circle cx=\"12\" cy=\"20\" r=\"1\"/><path d=\"M3 3l18 18\"/></svg></div>"
            + "<h1>Pas de connexion internet</h1>"
            + "<p>Playmaker a besoin d'internet. Vérifiez vos données mobiles ou votre "
            + "Wi-Fi, puis réessayez.</p>"
            + "<button id=\"r\">Réessayer</button>"
            + "<small>La page se recharge toute seule dès que la connexion revient.</small>"
            + "</main><script>var c='" + u + "',b=document.getElementById('r');"
            + "function go(){b.disabled=true;b.textContent='Connexion…';location.replace(c);}"
            + "b.addEventListener('click',go);"
            + "window.addEventListener('online',go);"
            + "</script></body></html>";
    }
}
