/*
 * Rebuilds a BoolFlags object from a Parcel by walking tagged fields until the end position read
 * at the start. Field ids 1 to 3 fill three booleans, 4 and 5 fill two boolean arrays, and any
 * other id is passed to SafeParcelReader.y. Fields absent from the parcel keep false or null.
 */
package parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.z(parcel);
        boolean[] secondArray = null;
        boolean[] firstArray = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        boolean thirdFlag = false;
        // The order of fields in the parcel does not matter, and a repeated id overwrites the
        // earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.s(parcel);
            int fieldId = SafeParcelReader.m(header);
            if (fieldId == 1) {
                firstFlag = SafeParcelReader.n(parcel, header);
            } else if (fieldId == 2) {
                secondFlag = SafeParcelReader.n(parcel, header);
            } else if (fieldId == 3) {
                thirdFlag = SafeParcelReader.n(parcel, header);
            } else if (fieldId == 4) {
                firstArray = SafeParcelReader.a(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.y(parcel, header);
            } else {
                secondArray = SafeParcelReader.a(parcel, header);
            }
        }
        SafeParcelReader.l(parcel, end);
        return new BoolFlags(firstFlag, secondFlag, thirdFlag, firstArray, secondArray);
    }

    @Override
    public final Object[] newArray(int size) {
        // The element type matches what createFromParcel returns.
        return new BoolFlags[size];
    }
}
