/*
 * Stand-in, for tests and the start only: Robolectric's WebView reports no current WebView
 * package, on which Capacitor's Bridge.isMinimumWebViewInstalled fails. This shadow keeps all of
 * Robolectric's ShadowWebView and reports an installed Android System WebView, version 130.
 */
package webview;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowWebViewInstallee extends ShadowWebView {

    @Implementation
    protected static PackageInfo getCurrentWebViewPackage() {
        final PackageInfo paquet = new PackageInfo();
        paquet.packageName = "com.google.android.webview";
        paquet.versionName = "130.0.6723.58";
        return paquet;
    }
}
