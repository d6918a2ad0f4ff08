/*
 * Offers one ServiceWorkerControllerCompat over whichever service worker backend is available. It
 * uses the framework ServiceWorkerController when the platform supports the feature, otherwise the
 * WebView support library's boundary interface. The constructor picks the backend and builds the
 * matching settings object, and setServiceWorkerClient repeats the same support checks to route
 * the client. The two getters fetch their controller on first use if the field is still null.
 */
package unnamed;

import android.webkit.ServiceWorkerController;

import androidx.webkit.ServiceWorkerClientCompat;
import androidx.webkit.ServiceWorkerControllerCompat;
import androidx.webkit.ServiceWorkerWebSettingsCompat;
import androidx.webkit.internal.ServiceWorkerClientAdapter;
import androidx.webkit.internal.ServiceWorkerWebSettingsImpl;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;


import org.chromium.support_lib_boundary.ServiceWorkerControllerBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class ServiceWorkerControllerAdapter extends ServiceWorkerControllerCompat {
    /**
     * Fixed at construction from whichever backend was chosen.
     */
    public final ServiceWorkerWebSettingsCompat webSettings;
    public ServiceWorkerControllerBoundaryInterface boundaryController;
    public ServiceWorkerController frameworkController;

    public ServiceWorkerControllerAdapter() {
        // The framework check comes first, so the boundary path is used only when the platform
        // lacks the feature.
        if (WebViewFeatureInternal.SERVICE_WORKER_BASIC_USAGE.isSupportedByFramework()) {
            this.frameworkController = FrameworkApi.getServiceWorkerController();
            this.boundaryController = null;
            this.webSettings = FrameworkApi.createWebSettings(getFrameworkController());
            return;
        }
        if (WebViewFeatureInternal.SERVICE_WORKER_BASIC_USAGE.isSupportedByWebView()) {
            this.frameworkController = null;
            this.boundaryController = WebViewGlueCommunicator.getFactory().getServiceWorkerController();
            this.webSettings = new ServiceWorkerWebSettingsImpl(boundaryController.getServiceWorkerWebSettings());
            return;
        }

        // Neither backend supports the feature, so construction fails with the library's
        // unsupported-operation exception.
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }

    @Override
    public ServiceWorkerWebSettingsCompat getServiceWorkerWebSettings() {
        return this.webSettings;
    }

    @Override
    public void setServiceWorkerClient(ServiceWorkerClientCompat serviceWorkerClient) {
        if (!WebViewFeatureInternal.SERVICE_WORKER_BASIC_USAGE.isSupportedByFramework()) {
            if (WebViewFeatureInternal.SERVICE_WORKER_BASIC_USAGE.isSupportedByWebView()) {
                // Null clears the client by passing null straight to the boundary controller.
                if (serviceWorkerClient == null) {
                    this.getBoundaryController().setServiceWorkerClient(null);
                    return;
                } else {
                    // A non-null client is wrapped in an adapter and handed over through
                    // createInvocationHandlerFor.
                    this.getBoundaryController().setServiceWorkerClient(BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new ServiceWorkerClientAdapter(serviceWorkerClient)));
                }
                return;
            }

            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }

        if (serviceWorkerClient == null) {
            // On the framework path a null client is cleared through a separate call rather than a
            // plain set.
            FrameworkApi.clearServiceWorkerClient(getFrameworkController(), null);
            return;
        }

        FrameworkApi.setServiceWorkerClient(getFrameworkController(), serviceWorkerClient);
    }

    public final ServiceWorkerControllerBoundaryInterface getBoundaryController() {
        // Fetched on first use, so a framework-backed adapter touches the WebView factory only if
        // this getter is called.
        if (boundaryController == null) {
            boundaryController = WebViewGlueCommunicator.getFactory().getServiceWorkerController();
        }
        return boundaryController;
    }

    public final ServiceWorkerController getFrameworkController() {
        if (frameworkController == null) {
            frameworkController = FrameworkApi.getServiceWorkerController();
        }
        return frameworkController;
    }
}
