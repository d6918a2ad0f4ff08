/*
 * Wraps a remote IBinder as an IInterface; asBinder returns that same binder, and no transactions
 * are made here.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class TelemetryServiceProxy implements IInterface {
    public final IBinder remote;

    public TelemetryServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
