package unnamed;

import android.webkit.ServiceWorkerController;

import org.chromium.support_lib_boundary.ServiceWorkerControllerBoundaryInterface;

public class ServiceWorkerControllerAdapter extends ServiceWorkerControllerCompat {
    public final ServiceWorkerWebSettingsCompat webSettings;
    public ServiceWorkerControllerBoundaryInterface boundaryController;
    public ServiceWorkerController frameworkController;

    /**
     * Prefers the framework controller, then the WebView boundary one. Afterwards exactly one of
     * the two fields is non-null; if neither is supported, construction throws.
     */
    public ServiceWorkerControllerAdapter() {
        if (WebViewFeatureInternal.SERVICE_WORKER_FEATURE.isSupportedByFramework()) {
            this.frameworkController = FrameworkApi.getServiceWorkerController();
            this.boundaryController = null;
            this.webSettings = FrameworkApi.createWebSettings(getFrameworkController());
            return;
        }
        if (WebViewFeatureInternal.SERVICE_WORKER_FEATURE.isSupportedByWebView()) {
            this.frameworkController = null;
            this.boundaryController = WebViewBoundaryFactory.getFactory().getServiceWorkerController();
            this.webSettings = new ServiceWorkerWebSettingsAdapter(boundaryController.getServiceWorkerWebSettings());
            return;
        }

        throw WebViewFeatureInternal.createUnsupportedException();
    }

    @Override
    public ServiceWorkerWebSettingsCompat getWebSettings() {
        return this.webSettings;
    }

    @Override
    public void setServiceWorkerClient(ServiceWorkerClientCompat serviceWorkerClient) {
        // Support is checked again on every call rather than inferred from which field is set. The
        // getters fetch a controller if their field is null.
        if (!WebViewFeatureInternal.SERVICE_WORKER_FEATURE.isSupportedByFramework()) {
            if (WebViewFeatureInternal.SERVICE_WORKER_FEATURE.isSupportedByWebView()) {
                if (serviceWorkerClient == null) {
                    this.getBoundaryController().setServiceWorkerClient(null);
                    return;
                } else {
                    // A non-null client is wrapped in an adapter and handed over through
                    // InvocationHandlerCreator.create.
                    this.getBoundaryController().setServiceWorkerClient(InvocationHandlerCreator.create(new ServiceWorkerClientAdapter(serviceWorkerClient)));
                }
                return;
            }

            throw WebViewFeatureInternal.createUnsupportedException();
        }

        // Null clears the framework client instead of setting one.
        if (serviceWorkerClient == null) {
            FrameworkApi.clearServiceWorkerClient(getFrameworkController(), null);
            return;
        }

        FrameworkApi.setServiceWorkerClient(getFrameworkController(), serviceWorkerClient);
    }

    /**
     * Fetched on first use while null; later calls return the cached value.
     */
    public final ServiceWorkerControllerBoundaryInterface getBoundaryController() {
        if (boundaryController == null) {
            boundaryController = WebViewBoundaryFactory.getFactory().getServiceWorkerController();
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
