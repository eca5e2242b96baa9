/*
 * Round-trips a Pong through LevelDataCodec over one ByteBuffer. write fills the buffer, flip
 * turns it for reading, and read fills a fresh Pong from codec.create(). A full record must come
 * back field by field with the buffer drained. A record written with version 3 must read back with
 * default mode, score and url.
 */
package app.codec;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

import app.io.ByteBufferReader;
import app.io.ByteBufferWriter;
import net.ixvevel.Pong;

/** The server's published state, as GameServer writes it and ServerFinder reads it. */
public class LevelDataCodecTest {

    /**
     * Writes and reads with the same codec and fails unless read consumes every written byte, so a
     * field written but not read, or read but not written, shows up here.
     */
    private static Pong roundTrip(Pong sent) throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(512);
        LevelDataCodec codec = new LevelDataCodec();
        codec.write(sent, new ByteBufferWriter(buffer));
        buffer.flip();
        Pong received = codec.create();
        codec.read(received, new ByteBufferReader(buffer), 1);
        assertEquals(0, buffer.remaining());
        return received;
    }

    /**
     * Gives each field a distinct value so a swapped or dropped field fails its own assertion;
     * only the version differs between tests.
     */
    private static Pong pong(byte version) {
        Pong p = new Pong();
        p.pingId = -77;
        p.flags = 12;
        p.title = "Host";
        p.world = "Coast";
        p.version = version;
        p.skus = 3;
        p.maxPlayers = 8;
        p.currentPlayers = 2;
        p.totalTime = 41.5f;
        p.level = 4;
        p.token = "abc";
        p.mode = 7;
        p.score = 900;
        p.url = "u";
        return p;
    }

    @Test
    public void publishedStateRoundTrips() throws Exception {
        // Version 16 is above 3, so mode, score and url are part of the record and must round-trip
        // along with the rest.
        Pong got = roundTrip(pong((byte) 16));
        assertEquals(-77, got.pingId);
        assertEquals(12, got.flags);
        assertEquals("Host", got.title);
        assertEquals("Coast", got.world);
        assertEquals(3, got.skus);
        assertEquals(8, got.maxPlayers);
        assertEquals(2, got.currentPlayers);
        assertEquals(41.5f, got.totalTime, 0f);
        assertEquals(4, got.level);
        assertEquals("abc", got.token);
        assertEquals(7, got.mode);
        assertEquals(900, got.score);
        assertEquals("u", got.url);
    }

    /** A record of version 3 or below ends after the token: mode, score and url take defaults. */
    @Test
    public void oldRecordsTakeDefaultsForTheLaterFields() throws Exception {
        // Same steps as roundTrip, but without its check that the buffer is drained.
        ByteBuffer buffer = ByteBuffer.allocate(512);
        LevelDataCodec codec = new LevelDataCodec();
        codec.write(pong((byte) 3), new ByteBufferWriter(buffer));
        buffer.flip();
        Pong got = codec.create();
        codec.read(got, new ByteBufferReader(buffer), 1);
        assertEquals("abc", got.token);
        // The written values 7, 900 and "u" do not come back; read leaves mode 1, score 0 and an
        // empty url.
        assertEquals(1, got.mode);
        assertEquals(0, got.score);
        assertEquals("", got.url);
    }
}
