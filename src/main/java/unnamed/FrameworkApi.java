/*
 * Static bridges between the platform's service worker controller and the androidx.webkit compat
 * types. Settings come back wrapped in the compat settings implementation, and a compat client is
 * adapted into a framework client before it is set.
 */
package unnamed;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;

import androidx.webkit.ServiceWorkerClientCompat;
import androidx.webkit.ServiceWorkerWebSettingsCompat;
import androidx.webkit.internal.FrameworkServiceWorkerClient;
import androidx.webkit.internal.ServiceWorkerWebSettingsImpl;

public final class FrameworkApi {
    public static ServiceWorkerController getServiceWorkerController() {
        return ServiceWorkerController.getInstance();
    }

    public static ServiceWorkerWebSettingsCompat createWebSettings(ServiceWorkerController controller) {
        return new ServiceWorkerWebSettingsImpl(controller.getServiceWorkerWebSettings());
    }

    /**
     * Passes the given framework client straight to the controller, without wrapping it.
     */
    public static void clearServiceWorkerClient(ServiceWorkerController controller, ServiceWorkerClient client) {
        controller.setServiceWorkerClient(client);
    }

    public static void setServiceWorkerClient(ServiceWorkerController controller, ServiceWorkerClientCompat client) {
        controller.setServiceWorkerClient(new FrameworkServiceWorkerClient(client));
    }
}
