// Stand-in for play-services-basement AbstractSafeParcelable (also named parcel.ParcelableBase by
// the bundled copies; those callers are pointed here).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
