package com.evnorio.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, which creates the bridge and loads its plugins.
        registerPlugin(LiensExternes.class);
        super.onCreate(savedInstanceState);

        // Sans internet : écran maison au lieu du message Chrome hors-ligne.
        getBridge().setWebViewClient(new HorsLigne(getBridge()));

        final WebView webView = getBridge().getWebView();

        // A la 1re création seulement, on redirige la WebView vers l'adresse du serveur.
        if (savedInstanceState == null && getBridge().getServerUrl() != null) {
            // Halts the load super.onCreate started, so only the server URL load goes on. Skipped
            // on re-creation to keep the restored page.
            webView.stopLoading();
            webView.loadUrl(getBridge().getServerUrl());
        }

        // On interdit le mode sombre algorithmique pour garder le rendu web natif.
        final WebSettings parametres = webView.getSettings();
        // The check guards older WebView builds, where the compat call throws.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(parametres, false);
        }

        // Taille de police fixée à 100 %, indépendante du réglage de l'OS.
        parametres.setTextZoom(100);

        // Le bouton retour Android recule dans le site au lieu de fermer l'appli.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // At the start of history the task goes to the background instead of
                    // finishing, so the page survives.
                    moveTaskToBack(true);
                }
            }
        });

        // The launch link, like the server URL above, is opened on the first creation only.
        if (savedInstanceState == null) {
            ouvrirLienRecu(getIntent());
        }
    }

    // Liens entrants (universal links) reçus alors que l'appli tourne déjà
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // BridgeActivity.load also passes the launch intent here; onCreate handles that one.
        if (intent != getIntent()) {
            ouvrirLienRecu(intent);
        }
    }

    // Au retour dans l'appli sur une page /paiements, on la recharge pour
    // mettre à jour le statut du paiement.
    @Override
    public void onResume() {
        super.onResume();
        final WebView webView = (getBridge() == null) ? null : getBridge().getWebView();
        final String url = (webView == null) ? null : webView.getUrl();
        // getPath is null for opaque URLs such as about:blank.
        if (url != null && Uri.parse(url).getPath() != null
                && Uri.parse(url).getPath().startsWith("/paiements")) {
            webView.reload();
        }
    }

    private void ouvrirLienRecu(final Intent intent) {
        // Launcher intents carry no data and change nothing.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())
            || intent.getData() == null) {
            return;
        }

        final String page = Liens.pageDuSite(intent.getData(), BuildConfig.SITE);
        if (page != null) {
            final WebView webView = getBridge().getWebView();
            // Posted, so on a cold start it runs after the server URL load above and replaces it.
            webView.post(() -> getBridge().getWebView().loadUrl(page));
        }
    }
}
