/*
 * Encodes a SlotState as an int id, a byte kind and two int slots. GoalSerializer saves the same
 * type without the id.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.SlotState;

/** Wire form of SlotState (Codecs table). */
public class SlotStateCodec extends Serializer<SlotState> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public SlotState create() {
        return new SlotState();
    }

    @Override
    public void readObject(SlotState state, DataReader r, int version) {
        // kind sits between the id and the slots, so its one-byte width fixes where slot starts.
        // slot and secondarySlot must stay in this order in both methods.
        state.id = r.readInt();
        state.kind = r.readByte();
        state.slot = r.readInt();
        state.secondarySlot = r.readInt();
    }

    @Override
    public void writeObject(SlotState state, DataWriter w) {
        w.writeInt(state.id);
        w.writeByte(state.kind);
        w.writeInt(state.slot);
        w.writeInt(state.secondarySlot);
    }
}
