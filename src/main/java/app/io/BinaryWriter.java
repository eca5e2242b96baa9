/*
 * Wraps an OutputStream in a DataOutputStream and writes each primitive in Java's big-endian
 * encoding, the layout that BinaryReader reads back.
 */
package app.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * DataWriter over an OutputStream (the files of SavableList). Write failures come out as
 * UncheckedIOException.
 */
public class BinaryWriter implements DataWriter {
    private final DataOutputStream out;

    public BinaryWriter(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    @Override
    public void writeByte(int value) {
        try {
            // Only the low 8 bits of value are written, so 300 is stored as 44.
            out.writeByte(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void writeShort(int value) {
        try {
            // The low 16 bits are written, high byte first, so 70000 is stored as 4464.
            out.writeShort(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void writeLong(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void writeFloat(float value) {
        try {
            // Writes the float's four-byte bit pattern, so NaN and infinities round-trip.
            out.writeFloat(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void writeBoolean(boolean value) {
        try {
            // One byte: 1 for true, 0 for false.
            out.writeBoolean(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
