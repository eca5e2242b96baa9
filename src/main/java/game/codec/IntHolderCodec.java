/*
 * Turns an IntHolder into bytes and back as a single int id; version 1 is the only layout.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.model.IntHolder;

/** Wire form of IntHolder (Codecs table). */
public class IntHolderCodec extends Serializer<IntHolder> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public IntHolder create() {
        return new IntHolder();
    }

    @Override
    public void readObject(IntHolder state, DataReader r, int version) {
        // The version argument is not consulted.
        state.id = r.readInt();
    }

    @Override
    public void writeObject(IntHolder state, DataWriter w) {
        w.writeInt(state.id);
    }
}
