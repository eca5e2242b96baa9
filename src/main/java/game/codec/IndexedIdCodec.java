/*
 * Turns an IndexedId into bytes and back as two ints, id then index, read in the order they are
 * written.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.IndexedId;

/** Wire form of IndexedId (Codecs table). */
public class IndexedIdCodec extends Serializer<IndexedId> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public IndexedId create() {
        return new IndexedId();
    }

    @Override
    public void readObject(IndexedId state, DataReader r, int version) {
        state.id = r.readInt();
        // index follows id, matching writeObject.
        state.index = r.readInt();
    }

    @Override
    public void writeObject(IndexedId state, DataWriter w) {
        w.writeInt(state.id);
        w.writeInt(state.index);
    }
}
