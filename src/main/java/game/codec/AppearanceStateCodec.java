/*
 * Turns an AppearanceState into bytes and back as an int id, a boolean visible and the slot id
 * list. decode and encode are aliases of readObject and writeObject for callers using those names.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.AppearanceState;

/** Wire form of AppearanceState (Codecs table). */
public class AppearanceStateCodec extends Serializer<AppearanceState> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public AppearanceState create() {
        return new AppearanceState();
    }

    @Override
    public void readObject(AppearanceState state, DataReader r, int version) {
        state.id = r.readInt();
        state.visible = r.readBoolean();
        // The slot list goes last, matching writeIds in writeObject; changing the order on one
        // side only breaks every read.
        state.slots = r.readIds();
    }

    @Override
    public void writeObject(AppearanceState state, DataWriter w) {
        w.writeInt(state.id);
        w.writeBoolean(state.visible);
        w.writeIds(state.slots);
    }

    /** PacketCodec's name for readObject. */
    public void decode(AppearanceState state, DataReader r, int version) {
        readObject(state, r, version);
    }

    /** PacketCodec's name for writeObject. */
    public void encode(AppearanceState state, DataWriter w) {
        writeObject(state, w);
    }
}
