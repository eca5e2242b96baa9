/*
 * Turns a CharState into bytes and back in a fixed order: int id, string name, int viewing, int
 * modifying, byte flags, int target and byte mode. decode and encode delegate to readObject and
 * writeObject.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.CharState;

/** Wire form of CharState (Codecs table). */
public class CharStateCodec extends Serializer<CharState> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public CharState create() {
        return new CharState();
    }

    @Override
    public void readObject(CharState state, DataReader r, int version) {
        state.id = r.readInt();
        state.name = r.readString();
        state.viewing = r.readInt();
        state.modifying = r.readInt();
        // flags and mode are single bytes between int fields, so the byte widths must match on
        // both sides.
        state.flags = r.readByte();
        state.target = r.readInt();
        state.mode = r.readByte();
    }

    @Override
    public void writeObject(CharState state, DataWriter w) {
        w.writeInt(state.id);
        w.writeString(state.name);
        w.writeInt(state.viewing);
        w.writeInt(state.modifying);
        w.writeByte(state.flags);
        w.writeInt(state.target);
        w.writeByte(state.mode);
    }

    /** PacketCodec's name for readObject. */
    public void decode(CharState state, DataReader r, int version) {
        readObject(state, r, version);
    }

    /** PacketCodec's name for writeObject. */
    public void encode(CharState state, DataWriter w) {
        writeObject(state, w);
    }
}
