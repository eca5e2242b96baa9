// Stand-in for play-services-basement SafeParcelReader, under its real member names and the
// shrunk ones the bundled parcelable/ParcelCreator calls (z, s, m, n, a, y, l). Reads what
// SafeParcelWriter writes.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelReader {
    private SafeParcelReader() {
    }

    /** Thrown when a parcel does not hold the fields its header promises. */
    public static final class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xffff;
    }

    public static int readSize(Parcel parcel, int header) {
        int size = header >>> 16;
        return size == SafeParcelWriter.LONG_SIZE ? parcel.readInt() : size;
    }

    private static void expect(Parcel parcel, int header, int size) {
        int actual = readSize(parcel, header);
        if (actual != size) {
            throw new ParseException("Expected size " + size + " got " + actual
                    + " (0x" + Integer.toHexString(actual) + ")", parcel);
        }
    }

    /** Reads the object header; returns the position where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (getFieldId(header) != SafeParcelWriter.OBJECT_HEADER) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + readSize(parcel, header));
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new ParseException("Overread allowed size end=" + end, parcel);
        }
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        expect(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static int readInt(Parcel parcel, int header) {
        expect(parcel, header, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        expect(parcel, header, 8);
        return parcel.readLong();
    }

    public static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static boolean[] createBooleanArray(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        boolean[] value = parcel.createBooleanArray();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static int z(Parcel parcel) {
        return validateObjectHeader(parcel);
    }

    public static int s(Parcel parcel) {
        return readHeader(parcel);
    }

    public static int m(int header) {
        return getFieldId(header);
    }

    public static boolean n(Parcel parcel, int header) {
        return readBoolean(parcel, header);
    }

    public static boolean[] a(Parcel parcel, int header) {
        return createBooleanArray(parcel, header);
    }

    public static void y(Parcel parcel, int header) {
        skipUnknownField(parcel, header);
    }

    public static void l(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }
}
