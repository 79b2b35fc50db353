/*
 * Starts MainActivity under Robolectric with launcher or view intents and checks, through the
 * shadow WebView, what it loads. The tests cover WebView settings at startup, the back button,
 * links received at launch or later through newIntent, and reloads on resume.
 */
package com.evnorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import webview.ShadowWebSettingsCompat;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity through to resumed, and idling the looper lets the bridge's
     * posted loads finish before any assertion.
     */
    private static ActivityController<MainActivity> lancer(final Intent intention) {
        final ActivityController<MainActivity> controleur =
            Robolectric.buildActivity(MainActivity.class, intention).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controleur;
    }

    private static Intent lien(final String adresse) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(adresse));
    }

    /**
     * The activity is read from the controller on each call because recreate() replaces it.
     */
    private static ShadowWebView vue(final ActivityController<MainActivity> controleur) {
        return shadowOf(controleur.get().getBridge().getWebView());
    }

    @Test
    public void demarreSurLeSite() {
        final MainActivity activite = lancer(new Intent(Intent.ACTION_MAIN)).get();
        final WebView webView = activite.getBridge().getWebView();

        assertEquals(BuildConfig.SITE, shadowOf(webView).getLastLoadedUrl());
        // The installed client is expected to be HorsLigne, and text zoom is held at 100.
        assertTrue(shadowOf(webView).getWebViewClient() instanceof HorsLigne);
        assertEquals(100, webView.getSettings().getTextZoom());
        // Darkening is read from the shadow, which records the value that each WebSettings object
        // was given.
        assertEquals(Boolean.FALSE, ShadowWebSettingsCompat.valeurDonnee(webView.getSettings()));
        assertNotNull(activite.getBridge().getPlugin("LiensExternes"));
    }

    @Test
    public void retourReculeOuPasseEnArrierePlan() {
        final MainActivity activite = lancer(new Intent(Intent.ACTION_MAIN)).get();
        final ShadowWebView vue = shadowOf(activite.getBridge().getWebView());

        // When the WebView can go back, back steps through its history and leaves the task in
        // front.
        vue.setCanGoBack(true);
        activite.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, vue.getGoBackInvocations());
        assertFalse(shadowOf(activite).isTaskMovedToBack());

        vue.setCanGoBack(false);
        activite.getOnBackPressedDispatcher().onBackPressed();
        // The count stays at 1, so the second press made no goBack; the task moved to the back
        // instead, and the activity is not finishing.
        assertEquals(1, vue.getGoBackInvocations());
        assertTrue(shadowOf(activite).isTaskMovedToBack());
        assertFalse(activite.isFinishing());
    }

    @Test
    public void lienRecuOuvreLaPageDuSite() {
        final ActivityController<MainActivity> controleur = lancer(lien("playmaker://equipes/7?onglet=infos"));
        assertEquals("https://app-site.example/equipes/7?onglet=infos", vue(controleur).getLastLoadedUrl());

        // Re-created with saved state, the activity does not open the launch link again.
        controleur.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After the recreate, the last load is the site's start address, not the launch link.
        assertEquals(BuildConfig.SITE, vue(controleur).getLastLoadedUrl());

        // A later link on the site's host, delivered to the running activity, loads its page.
        controleur.newIntent(lien("https://app-site.example/matchs/3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://app-site.example/matchs/3", vue(controleur).getLastLoadedUrl());

        // Another site's link and a launcher intent change nothing.
        controleur.newIntent(lien("https://ailleurs.example/matchs/4"));
        controleur.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://app-site.example/matchs/3", vue(controleur).getLastLoadedUrl());
    }

    @Test
    public void retourDePaiementRechargeSeulementLesPagesDePaiement() {
        final ActivityController<MainActivity> paiement = lancer(lien("playmaker://paiements/ok?ref=7"));
        // The count after launch is kept as a baseline, so only the reload caused by the resume is
        // measured.
        final int avant = vue(paiement).getReloadInvocations();
        paiement.pause().resume();
        assertEquals(avant + 1, vue(paiement).getReloadInvocations());

        // Started from the launcher, a pause and resume make no reload at all.
        final ActivityController<MainActivity> accueil = lancer(new Intent(Intent.ACTION_MAIN));
        accueil.pause().resume();
        assertEquals(0, vue(accueil).getReloadInvocations());
    }
}
