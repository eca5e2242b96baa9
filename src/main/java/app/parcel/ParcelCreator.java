/*
 * Creator for EmptyParcelable that ignores the parcel's contents and returns a new empty instance,
 * or an array of the requested length.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator {
    public ParcelCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new EmptyParcelable();
    }

    @Override
    public final Object[] newArray(int n) {
        return new EmptyParcelable[n];
    }
}
