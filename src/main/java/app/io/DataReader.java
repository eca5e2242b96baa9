package app.io;

import java.nio.charset.StandardCharsets;

/**
 * Reads what a DataWriter wrote, big-endian. A string is a short byte count (-1 for null) and its
 * UTF-8 bytes; an id list is a short count (-1 for null) and the shorts.
 */
public interface DataReader {
    byte readByte();

    short readShort();

    int readInt();

    long readLong();

    float readFloat();

    boolean readBoolean();

    default String readString() {
        short length = readShort();
        if (length < 0) return null;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = readByte();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The network codecs' name for readString. */
    default String readValue() {
        return readString();
    }

    default short[] readIds() {
        short count = readShort();
        if (count < 0) return null;
        short[] ids = new short[count];
        for (int i = 0; i < count; i++) {
            ids[i] = readShort();
        }
        return ids;
    }
}
