/*
 * Writes a PairUpdate as three ints, id, fromId and toId, and reads them back into an instance
 * from create in the same sequence.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.event.PairUpdate;

/** Wire form of PairUpdate (Codecs table). */
public class PairUpdateCodec extends Serializer<PairUpdate> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public PairUpdate create() {
        return new PairUpdate();
    }

    @Override
    public void readObject(PairUpdate state, DataReader r, int version) {
        // All three fields share one width, so reordering them here would not cause a parse
        // failure. It would silently swap the ids.
        state.id = r.readInt();
        state.fromId = r.readInt();
        state.toId = r.readInt();
    }

    @Override
    public void writeObject(PairUpdate state, DataWriter w) {
        w.writeInt(state.id);
        w.writeInt(state.fromId);
        w.writeInt(state.toId);
    }
}
