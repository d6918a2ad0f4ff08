/*
 * Receives binder calls for the location status callback, unpacks a Status and then a Location
 * from the incoming parcel, and hands both to onLocationStatusChanged, which subclasses supply.
 */
package unnamed;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class LocationStatusCallbackStub extends BinderStub implements LocationStatusCallback {
    public LocationStatusCallbackStub() {
        super("com.google.android.gms.location.internal.ILocationStatusCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // The fields are read in order, status before location, so reading them the other way
        // round would misparse the parcel.
        Status status = (Status) ParcelUtils.readParcelable(data, Status.CREATOR);
        Location location = (Location) ParcelUtils.readParcelable(data, Location.CREATOR);
        ParcelUtils.finishParcel(data);
        onLocationStatusChanged(status, location);
        return true;
    }
}
