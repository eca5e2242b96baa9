/*
 * Parcelable value holding a shortcut's label, description, rank, target component and
 * last-updated time. It is written as a SafeParcel, and ShortcutEntryCreator reads it back by
 * field id.
 */
package games.shortcuts;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ShortcutEntry extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ShortcutEntry> CREATOR = new ShortcutEntryCreator();
    private final String description;
    private final String label;
    private final long lastUpdated;
    private final ComponentName component;
    private final int rank;

    /**
     * Package-private, so instances come from ShortcutEntryCreator or other code in this package.
     */
    ShortcutEntry(long lastUpdated, String label, int rank, ComponentName componentName, String description) {
        this.lastUpdated = lastUpdated;
        this.label = label;
        this.rank = rank;
        this.component = componentName;
        this.description = description;
    }

    public final int getRank() {
        return this.rank;
    }

    public final String getDescription() {
        return this.description;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, this.lastUpdated);
        SafeParcelWriter.writeString(parcel, 2, this.label, false);
        SafeParcelWriter.writeInt(parcel, 3, this.rank);
        SafeParcelWriter.writeParcelable(parcel, 4, this.component, flags, false);
        SafeParcelWriter.writeString(parcel, 5, this.description, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
