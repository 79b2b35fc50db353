package com.evnorio.app;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Liens entrants (universal links et URL playmaker://) : on convertit le lien
 * en adresse du site, chargée dans la WebView.
 */
final class Liens {

    private Liens() { }

    /**
     * @param lien l'URI reçue (universal link https ou schéma playmaker)
     * @param site adresse du site, ex. "https://app-site.example"
     * @return l'adresse à charger dans la WebView, ou null si le lien
     *         n'appartient pas au site
     */
    static String pageDuSite(final Uri lien, final String site) {
        final Uri racine = Uri.parse(site);
        final String schema = lien.getScheme();

        if ("playmaker".equals(schema)) {
            // playmaker://paiements/ok?ref=X -> https://<site>/paiements/ok?ref=X
            final String segmentHote = TextUtils.isEmpty(lien.getHost()) ? "" : "/" + lien.getHost();
            final String chemin = lien.getEncodedPath() == null ? "" : lien.getEncodedPath();
            final String requete = lien.getEncodedQuery() != null
                ? "?" + lien.getEncodedQuery() : "";

            return racine.getScheme() + "://" + racine.getHost()
                + ((segmentHote + chemin).isEmpty() ? "/" : segmentHote + chemin) + requete;
        }

        // Host match ignores case. The link is returned whole, with path and query. Any other
        // scheme or host gives null.
        if ("https".equals(schema) && racine.getHost() != null
            && racine.getHost().equalsIgnoreCase(lien.getHost())) {
            return lien.toString();
        }

        return null;
    }
}
