/*
 * Checks that the stream writer and the ByteBuffer writer produce identical bytes for one fixed
 * sequence of values, and that both readers read that sequence back. writeAll and readAll must
 * list their calls in the same order, because each read consumes exactly what the matching write
 * produced. Readers that run out of input must throw rather than return partial values.
 */
package app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UncheckedIOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class ByteStreamsTest {

    private static void writeAll(DataWriter w) {
        w.writeByte(-3);
        w.writeShort(-1234);
        w.writeInt(123456789);
        w.writeLong(-9876543210L);
        w.writeFloat(2.5f);
        w.writeBoolean(true);
        w.writeString("Ilha \u00e7\u00e3o");
        w.writeValue(null);
        w.writeIds(new short[] {7, -2, 300});
        w.writeIds(null);
    }

    private static void readAll(DataReader r) {
        assertEquals(-3, r.readByte());
        assertEquals(-1234, r.readShort());
        assertEquals(123456789, r.readInt());
        assertEquals(-9876543210L, r.readLong());
        assertEquals(2.5f, r.readFloat(), 0f);
        assertTrue(r.readBoolean());
        // readValue reads back what writeString wrote, and on the next line readString reads the
        // null that writeValue wrote, so the two string forms must share one encoding.
        assertEquals("Ilha \u00e7\u00e3o", r.readValue());
        assertNull(r.readString());
        assertArrayEquals(new short[] {7, -2, 300}, r.readIds());
        assertNull(r.readIds());
    }

    /** Files (SavableList) and packets (MessengerPeer, discovery) carry the same bytes. */
    @Test
    public void fileAndPacketFormsWriteTheSameBytesAndReadThemBack() {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        writeAll(new BinaryWriter(file));
        // 256 bytes is enough room for the whole sequence. The buffer's position after writing
        // marks its length, and the copy below is cut at that position.
        ByteBuffer packet = ByteBuffer.allocate(256);
        writeAll(new ByteBufferWriter(packet));

        byte[] fileBytes = file.toByteArray();
        assertArrayEquals(fileBytes, Arrays.copyOf(packet.array(), packet.position()));

        readAll(new BinaryReader(new ByteArrayInputStream(fileBytes)));
        // flip sets the limit to the written length and rewinds to zero, so hasRemaining being
        // false afterwards shows the reader consumed exactly what was written.
        packet.flip();
        readAll(new ByteBufferReader(packet));
        assertFalse(packet.hasRemaining());
    }

    @Test
    public void readingPastTheEndFails() {
        try {
            // The string is cut short after three bytes, so the stream reader reports an
            // UncheckedIOException.
            new BinaryReader(new ByteArrayInputStream(new byte[] {0, 5, 'a'})).readString();
            fail("truncated file read");
        } catch (UncheckedIOException expected) {
        }
        try {
            // An int needs four bytes and only two are present, so the buffer throws
            // BufferUnderflowException.
            new ByteBufferReader(ByteBuffer.wrap(new byte[] {0, 1})).readInt();
            fail("truncated packet read");
        } catch (BufferUnderflowException expected) {
        }
    }
}
