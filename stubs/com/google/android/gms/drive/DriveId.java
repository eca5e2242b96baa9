// Stand-in for play-services-drive DriveId: its creator is the bundled app.drive.parcel.DriveIdCreator,
// and it writes the fields (2 resource id, 3 and 4 the two ids, 5 resource type) that creator reads.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.parcel.DriveIdCreator;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class DriveId extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<DriveId> CREATOR = new DriveIdCreator();

    private final String resourceId;
    private final long firstId;
    private final long secondId;
    private final int resourceType;

    /**
     * Play services' DriveId rejects an empty resource id, and a null one whose first id is -1,
     * but this stub keeps any values unchecked.
     */
    public DriveId(String resourceId, long firstId, long secondId, int resourceType) {
        this.resourceId = resourceId;
        this.firstId = firstId;
        this.secondId = secondId;
        this.resourceType = resourceType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, resourceId, false);
        SafeParcelWriter.writeLong(parcel, 3, firstId);
        SafeParcelWriter.writeLong(parcel, 4, secondId);
        SafeParcelWriter.writeInt(parcel, 5, resourceType);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
