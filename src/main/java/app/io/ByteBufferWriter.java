/*
 * Each write puts a value into the wrapped ByteBuffer at its position and moves that position past
 * it. The buffer's own byte order applies, and the int arguments of writeByte and writeShort are
 * cut to their low 8 or 16 bits.
 */
package app.io;

import java.nio.ByteBuffer;

/**
 * DataWriter into a ByteBuffer (the network and discovery packets). Writing past the limit
 * throws BufferOverflowException.
 */
public class ByteBufferWriter implements DataWriter {
    private final ByteBuffer buffer;

    public ByteBufferWriter(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void writeByte(int value) {
        // Only the low 8 bits survive, so 200 is stored as the byte -56 and 256 as 0.
        buffer.put((byte) value);
    }

    @Override
    public void writeShort(int value) {
        buffer.putShort((short) value);
    }

    @Override
    public void writeInt(int value) {
        buffer.putInt(value);
    }

    @Override
    public void writeLong(long value) {
        buffer.putLong(value);
    }

    @Override
    public void writeFloat(float value) {
        buffer.putFloat(value);
    }

    @Override
    public void writeBoolean(boolean value) {
        buffer.put((byte) (value ? 1 : 0));
    }
}
