/*
 * Stand-in, for tests and the start only: Robolectric has no WebView provider, so
 * ServiceWorkerController.getInstance() throws there. This shadow hands out one controller that
 * takes the client Capacitor gives it and serves no service worker.
 */
package webview;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {

    private static final ServiceWorkerController CONTROLEUR = new ServiceWorkerController() {
        @Override
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
            return null;
        }

        @Override
        public void setServiceWorkerClient(ServiceWorkerClient client) {
            // No service worker runs under Robolectric.
        }
    };

    @Implementation
    protected static ServiceWorkerController getInstance() {
        return CONTROLEUR;
    }
}
