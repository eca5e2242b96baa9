package games.shortcuts;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * Parcelable shortcut entry. Field ids 1 to 5 written here must match those read in
 * ShortcutEntryCreator.
 */
public final class ShortcutEntry extends ParcelableBase {
    public static final Parcelable.Creator<ShortcutEntry> CREATOR = new ShortcutEntryCreator();
    private final String description;
    private final String label;
    private final long lastUpdated;
    private final ComponentName component;
    private final int rank;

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
        // The returned header position lets finishObject record the object's size, so a reader can
        // find its end.
        int beginObjectHeader = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeLong(parcel, 1, this.lastUpdated);
        ParcelWriter.writeString(parcel, 2, this.label, false);
        ParcelWriter.writeInt(parcel, 3, this.rank);
        ParcelWriter.writeParcelable(parcel, 4, this.component, flags, false);
        ParcelWriter.writeString(parcel, 5, this.description, false);
        ParcelWriter.finishObject(parcel, beginObjectHeader);
    }
}
