/*
 * Rebuilds a SleepSegmentRequest from a SafeParcel. It reads field headers until the end position
 * taken from the object header. Field 1 is a typed list decoded with zzas.CREATOR and field 2 is
 * an int data type, and any other field is skipped. A missing list stays null and a missing data
 * type stays 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzas;

import java.util.ArrayList;

public final class SleepSegmentRequestCreator implements Parcelable.Creator {
    @Override  // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int dataType = 0;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    dataType = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                arrayList = SafeParcelReader.createTypedList(parcel, header, zzas.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the end position taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the list first, then the data type.
        return new SleepSegmentRequest(arrayList, dataType);
    }

    @Override  // android.os.Parcelable$Creator
    public final Object[] newArray(int size) {
        return new SleepSegmentRequest[size];
    }
}
