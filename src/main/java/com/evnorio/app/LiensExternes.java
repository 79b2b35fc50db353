/*
 * A Capacitor plugin that intercepts navigation to intent: URIs and hands them to Android instead
 * of the WebView. It parses the URI into an Intent and tries to start it. If that fails, it opens
 * the intent's browser_fallback_url or, if there is none, the store page for its package, both
 * through ouvrir.
 */
package com.evnorio.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.net.URISyntaxException;

/**
 * Liens intent:// : ouvre l'appli visée, sinon l'URL de repli
 * (browser_fallback_url) ou, à défaut, la fiche du Play Store.
 */
@CapacitorPlugin(name = "LiensExternes")
public class LiensExternes extends Plugin {

    @Override
    public Boolean shouldOverrideLoad(final Uri url) {
        if (!"intent".equalsIgnoreCase(url.getScheme())) {
            return null; // Capacitor gère les autres schémas normalement
        }

        try {
            // Adding CATEGORY_BROWSABLE and clearing component and selector limits the launch to
            // activities that accept browsable links, so the link cannot name a specific activity
            // directly.
            final Intent intention = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME);
            intention.addCategory(Intent.CATEGORY_BROWSABLE);
            intention.setComponent(null);
            intention.setSelector(null);

            try {
                getActivity().startActivity(intention);
            } catch (final ActivityNotFoundException introuvable) {
                // A fallback URL takes priority over the store page; if neither exists, nothing
                // opens.
                final String repli = intention.getStringExtra("browser_fallback_url");
                if (repli != null) {
                    ouvrir(Uri.parse(repli));
                } else if (intention.getPackage() != null) {
                    ouvrir(Uri.parse("market://details?id=" + intention.getPackage()));
                }
            }
        } catch (final URISyntaxException ignoree) {
            // intent:// malformé : on ne charge rien
        }

        // Returns true for every intent URI, including malformed ones, so the WebView never tries
        // to load the intent: address itself.
        return true;
    }

    private void ouvrir(final Uri adresse) {
        try {
            // A missing handler is caught here so that a failed fallback ends quietly.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, adresse)
                .addCategory(Intent.CATEGORY_BROWSABLE));
        } catch (final ActivityNotFoundException pasDeNavigateur) {
            // rien de récupérable
        }
    }
}
