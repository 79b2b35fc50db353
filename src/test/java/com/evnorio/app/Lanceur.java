package com.evnorio.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: plays the host's part. Launches MainActivity under Robolectric as the
 * launcher does or, given -Dlien=…, as a browser hands a link, and prints the address that the
 * WebView then loads. mvn -q test -Dtest=Lanceur [-Dlien=playmaker://paiements/ok?ref=7]
 */
@RunWith(RobolectricTestRunner.class)
public class Lanceur {

    @Test
    public void lancer() {
        final String lien = System.getProperty("lien");
        final Intent intention = lien == null
            ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            : new Intent(Intent.ACTION_VIEW, Uri.parse(lien)).addCategory(Intent.CATEGORY_BROWSABLE);
        final MainActivity activite = Robolectric.buildActivity(MainActivity.class, intention).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(shadowOf(activite.getBridge().getWebView()).getLastLoadedUrl());
    }
}
