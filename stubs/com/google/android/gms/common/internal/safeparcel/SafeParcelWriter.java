// Stand-in for play-services-basement SafeParcelWriter (also named parcel.ParcelWriter by the
// bundled copies; those callers are pointed here). Writes field-tagged values that
// SafeParcelReader reads back: each field is a header int (field id in the low 16 bits, size in
// the high 16 bits, or 0xffff and a size int after it) followed by its value.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelWriter {
    static final int OBJECT_HEADER = 0x4f45;
    static final int LONG_SIZE = 0xffff;

    private SafeParcelWriter() {
    }

    private static void fixed(Parcel parcel, int id, int size) {
        parcel.writeInt((size << 16) | id);
    }

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt((LONG_SIZE << 16) | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finish(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Starts an object; returns the position that finishObjectHeader needs. */
    public static int beginObjectHeader(Parcel parcel) {
        return begin(parcel, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finish(parcel, start);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        fixed(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        fixed(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        fixed(parcel, id, 8);
        parcel.writeLong(value);
    }

    /** A null value writes an empty field when writeNull is set, and nothing otherwise. */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                fixed(parcel, id, 0);
            }
            return;
        }
        int start = begin(parcel, id);
        parcel.writeString(value);
        finish(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                fixed(parcel, id, 0);
            }
            return;
        }
        int start = begin(parcel, id);
        value.writeToParcel(parcel, flags);
        finish(parcel, start);
    }

    public static void writeBooleanArray(Parcel parcel, int id, boolean[] value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                fixed(parcel, id, 0);
            }
            return;
        }
        int start = begin(parcel, id);
        parcel.writeBooleanArray(value);
        finish(parcel, start);
    }
}
