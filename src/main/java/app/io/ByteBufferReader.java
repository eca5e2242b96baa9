/*
 * Each read takes the next value from the wrapped ByteBuffer at its position and moves that
 * position past it, so values must be read in the order they were written, using the buffer's own
 * byte order.
 */
package app.io;

import java.nio.ByteBuffer;

/**
 * DataReader over a ByteBuffer (the network and discovery packets). Reading past the limit
 * throws BufferUnderflowException.
 */
public class ByteBufferReader implements DataReader {
    private final ByteBuffer buffer;

    public ByteBufferReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public byte readByte() {
        return buffer.get();
    }

    @Override
    public short readShort() {
        return buffer.getShort();
    }

    @Override
    public int readInt() {
        return buffer.getInt();
    }

    @Override
    public long readLong() {
        return buffer.getLong();
    }

    @Override
    public float readFloat() {
        return buffer.getFloat();
    }

    @Override
    public boolean readBoolean() {
        // Any nonzero byte reads as true, which matches ByteBufferWriter writing 1 and 0.
        return buffer.get() != 0;
    }
}
