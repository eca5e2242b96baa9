/*
 * The string and id-list forms are built from an implementation's primitive writes: a short count,
 * with -1 for null, then the elements, the layout that DataReader's readString and readIds take
 * apart.
 */
package app.io;

import java.nio.charset.StandardCharsets;

/**
 * Writes values big-endian; see DataReader for the string and id-list forms.
 */
public interface DataWriter {
    void writeByte(int value);

    void writeShort(int value);

    void writeInt(int value);

    void writeLong(long value);

    void writeFloat(float value);

    void writeBoolean(boolean value);

    default void writeString(String value) {
        if (value == null) {
            writeShort(-1);
            return;
        }
        // The limit counts UTF-8 bytes, not chars, so "é" uses two of them.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // A count above the short range would not fit the prefix, so the string is refused before
        // any of it is written.
        if (bytes.length > Short.MAX_VALUE) {
            throw new IllegalArgumentException("String too long: " + bytes.length + " bytes");
        }
        writeShort(bytes.length);
        for (byte b : bytes) {
            writeByte(b);
        }
    }

    /** The network codecs' name for writeString. */
    default void writeValue(String value) {
        writeString(value);
    }

    default void writeIds(short[] ids) {
        if (ids == null) {
            writeShort(-1);
            return;
        }
        writeShort(ids.length);
        for (short id : ids) {
            writeShort(id);
        }
    }
}
