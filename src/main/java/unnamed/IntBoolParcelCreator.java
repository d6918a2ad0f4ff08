/*
 * Rebuilds a zzba from a SafeParcel. It reads field headers until the end position taken from the
 * object header. Field 1 gives the int and field 2 gives the boolean, and any other field is
 * skipped. A field that never appears keeps its default of 0 or false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzba;

public final class IntBoolParcelCreator implements Parcelable.Creator {
    @Override  // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel) {
        // Returns the position where this object's data ends, which bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean boolValue = false;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    boolValue = SafeParcelReader.readBoolean(parcel, header);
                }
            } else {
                intValue = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the end position taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzba(intValue, boolValue);
    }

    @Override  // android.os.Parcelable$Creator
    public final Object[] newArray(int size) {
        // Gives a typed array of the requested size with every slot null.
        return new zzba[size];
    }
}
