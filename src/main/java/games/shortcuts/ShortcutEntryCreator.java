/*
 * Rebuilds a ShortcutEntry from a SafeParcel. It reads the object header to learn where the
 * object's data ends, then reads fields by id until the parcel position reaches that end.
 */
package games.shortcuts;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ShortcutEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position where this object's data stops.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields may arrive in any order, and an absent field keeps these defaults: null strings
        // and component, rank 0 and lastUpdated 0.
        String label = null;
        ComponentName componentName = null;
        String description = null;
        int rank = 0;
        long lastUpdated = 0L;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    lastUpdated = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    rank = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    componentName = SafeParcelReader.createParcelable(parcel, header, ComponentName.CREATOR);
                    break;
                case 5:
                    description = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // An unknown id is skipped by its header size, so parcels with extra fields
                    // still read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ShortcutEntry(lastUpdated, label, rank, componentName, description);
    }

    @Override
    public final Object[] newArray(int i) {
        // Gives a ShortcutEntry-typed array, as Parcelable.Creator requires.
        return new ShortcutEntry[i];
    }
}
