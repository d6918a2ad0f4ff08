/*
 * Play services client for the client-telemetry service. GmsClient drives the connection, and
 * these overrides supply the start action, the interface descriptor, the required features, the
 * request extras and the minimum APK version. createServiceInterface turns the bound IBinder into
 * the proxy that callers use.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class TelemetryClient
extends GmsClient {
    public final ExtraArgsProvider argsProvider;

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        TelemetryServiceProxy telemetryServiceProxy;
        // A null binder gives null, and a binder in this process that already exposes a
        // TelemetryServiceProxy is reused. Any other binder is wrapped in a new proxy.
        if (iBinder == null) {
            telemetryServiceProxy = null;
        } else {
            // This descriptor must match the one returned by getServiceDescriptor. Otherwise
            // queryLocalInterface finds nothing and every binder gets wrapped.
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if (iInterface instanceof TelemetryServiceProxy) {
                telemetryServiceProxy = (TelemetryServiceProxy)iInterface;
                return telemetryServiceProxy;
            }
            telemetryServiceProxy = new TelemetryServiceProxy(iBinder);
        }
        return telemetryServiceProxy;
    }

    @Override
    public final Feature[] getRequiredFeatures() {
        return TelemetryFeatures.FEATURES;
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        // Delegates to argsProvider on every call, so nothing is cached here and the extras can
        // differ between requests.
        return this.argsProvider.getArgs();
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    public TelemetryClient(Context context, Looper looper, ClientSettings clientSettings, ExtraArgsProvider extraArgsProvider, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.argsProvider = extraArgsProvider;
    }
}
