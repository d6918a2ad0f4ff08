/*
 * Android Parcel helpers: one reads a parcelable that may be null, and one checks that a parcel
 * has no bytes left.
 */
package unnamed;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
        // A leading int of 0 means null; any other value is followed by the creator's data.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void finishParcel(Parcel parcel) {
        final int unread = parcel.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }
}
