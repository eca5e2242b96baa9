/*
 * Writes a ScoreUpdate as two ints, id and count, then two floats, width and height. It reads them
 * back in the same order into an instance from create.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.event.ScoreUpdate;

/** Wire form of ScoreUpdate (Codecs table). */
public class ScoreUpdateCodec extends Serializer<ScoreUpdate> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public ScoreUpdate create() {
        return new ScoreUpdate();
    }

    @Override
    public void readObject(ScoreUpdate state, DataReader r, int version) {
        // Any new field must be added at the same position in both methods.
        state.id = r.readInt();
        state.count = r.readInt();
        state.width = r.readFloat();
        state.height = r.readFloat();
    }

    @Override
    public void writeObject(ScoreUpdate state, DataWriter w) {
        w.writeInt(state.id);
        w.writeInt(state.count);
        w.writeFloat(state.width);
        w.writeFloat(state.height);
    }
}
