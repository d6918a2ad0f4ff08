/*
 * A Binder interface that receives a Play services Status together with a Location.
 */
package unnamed;

import android.location.Location;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface LocationStatusCallback extends IInterface {
    void onLocationStatusChanged(Status status, Location location);
}
