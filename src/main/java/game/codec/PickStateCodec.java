/*
 * Encodes a PickState as an int id, an int parentId and a byte slot, and reads them back in that
 * order into the instance from create.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.PickState;

/** Wire form of PickState (Codecs table). */
public class PickStateCodec extends Serializer<PickState> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public PickState create() {
        return new PickState();
    }

    @Override
    public void readObject(PickState state, DataReader r, int version) {
        // The id comes first in this form, while TargetSerializer stores the same type without it,
        // so the two layouts cannot read each other's data. slot is read with readByte to match
        // writeByte.
        state.id = r.readInt();
        state.parentId = r.readInt();
        state.slot = r.readByte();
    }

    @Override
    public void writeObject(PickState state, DataWriter w) {
        w.writeInt(state.id);
        w.writeInt(state.parentId);
        w.writeByte(state.slot);
    }
}
