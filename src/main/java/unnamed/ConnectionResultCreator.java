package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.L(parcel);
        String message = null;
        PendingIntent pendingIntent = null;
        int versionCode = 0;
        int statusCode = 0;
        // Fields may arrive in any order. Unknown field numbers take the default branch, a
        // repeated field keeps its last value, and absent fields stay 0 or null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.C(parcel);
            switch (SafeParcelReader.v(header)) {
                case 1:
                    versionCode = SafeParcelReader.E(parcel, header);
                    break;
                case 2:
                    statusCode = SafeParcelReader.E(parcel, header);
                    break;
                case 3:
                    pendingIntent = (PendingIntent) SafeParcelReader.o(parcel, header, PendingIntent.CREATOR);
                    break;
                case 4:
                    message = SafeParcelReader.p(parcel, header);
                    break;
                default:
                    SafeParcelReader.K(parcel, header);
                    break;
            }
        }
        SafeParcelReader.u(parcel, end);
        // Arguments go in field-number order 1 to 4, whatever order they were read in.
        return new ConnectionResult(versionCode, statusCode, pendingIntent, message);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of ConnectionResult with i null slots.
        return new ConnectionResult[i];
    }
}
