/*
 * Wraps an InputStream in a DataInputStream and reads each primitive in Java's big-endian
 * encoding, matching BinaryWriter byte for byte.
 */
package app.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * DataReader over an InputStream (the files of SavableList). Read failures, the end of the
 * stream included, come out as UncheckedIOException.
 */
public class BinaryReader implements DataReader {
    private final DataInputStream in;

    public BinaryReader(InputStream in) {
        this.in = new DataInputStream(in);
    }

    @Override
    public byte readByte() {
        try {
            // One signed byte: a stored 255 reads back as -1.
            return in.readByte();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public short readShort() {
        try {
            // Two bytes, high byte first.
            return in.readShort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int readInt() {
        try {
            // Four bytes, high byte first.
            return in.readInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long readLong() {
        try {
            return in.readLong();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public float readFloat() {
        try {
            // Four bytes holding the float's bit pattern, as BinaryWriter.writeFloat stores them.
            return in.readFloat();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean readBoolean() {
        try {
            // Any nonzero byte reads as true.
            return in.readBoolean();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Closing also closes the wrapped stream; this is the only method that still throws the
     * checked IOException.
     */
    public void close() throws IOException {
        in.close();
    }
}
