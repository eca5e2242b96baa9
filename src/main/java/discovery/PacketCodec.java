package discovery;

import app.codec.LevelDataCodec;

import game.codec.AppearanceStateCodec;
import game.codec.CharStateCodec;
import game.codec.DnaStateCodec;

import app.io.ByteBufferReader;
import app.io.ByteBufferWriter;

import java.nio.ByteBuffer;

/**
 * Discovery Encoder, Decoder
 * Encodes objects into a binary stream and decodes binary stream into an object.
 *
 */
public class PacketCodec {

    // Maximum size a packet can take
    public final ByteBuffer buffer= ByteBuffer.allocate(1000);
    // Encode type
    private final ByteBufferWriter writer;
    // Decode types
    private final ByteBufferReader reader;

    // All codecs
    private final DnaStateCodec mapCodec = new DnaStateCodec();
    private final CharStateCodec entityCodec = new CharStateCodec();
    private final AppearanceStateCodec chatCodec = new AppearanceStateCodec();
    private final LevelDataCodec playerCodec = new LevelDataCodec();

    public PacketCodec() {
        super();
        this.writer = new ByteBufferWriter(buffer);
        // The reader and writer share one buffer. Callers clear it before encode and flip it
        // before decode.
        this.reader = new ByteBufferReader(buffer);
    }

    /**
     * Extracts a SyncPacket from a ByteBuffer
     */
    public void decode(SyncPacket dest) {
        // byte 0 - header
        short header= reader.readShort();
        // Decode must mirror encode: a short, an int, then the four codecs in the same sequence.
        dest.tick= reader.readInt();

        // The short read first is passed to every codec.
        playerCodec.readObject(dest.header, reader, header);
        mapCodec.decode(dest.mapState, reader, header);
        entityCodec.decode(dest.entityState, reader, header);
        chatCodec.decode(dest.chatState, reader, header);
    }

    /**
     * Writes a SyncPacket into the buffer
     */
    public void encode(SyncPacket src) {
        // header
        writer.writeShort(7);
        // tick
        writer.writeInt(src.tick);

        playerCodec.writeObject(src.header, writer);
        // Offsets are reset so each encode starts every state from 0. This lets the same
        // SyncPacket be encoded repeatedly, as the broadcaster does.
        src.mapState.offset= 0;
        src.entityState.offset= 0;
        src.chatState.offset= 0;
        mapCodec.encode(src.mapState, writer);
        entityCodec.encode(src.entityState, writer);
        chatCodec.encode(src.chatState, writer);
    }
}
