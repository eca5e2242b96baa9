/*
 * Encodes a Marker as a float value followed by a string label, and readObject fills the instance
 * from create in that same order.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.records.Marker;

/** Wire form of Marker (Codecs table). */
public class MarkerCodec extends Serializer<Marker> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public Marker create() {
        return new Marker();
    }

    @Override
    public void readObject(Marker state, DataReader r, int version) {
        // The float must be read before the string, as writeObject emits them, or the string would
        // be decoded from the float's bytes.
        state.value = r.readFloat();
        state.label = r.readString();
    }

    @Override
    public void writeObject(Marker state, DataWriter w) {
        w.writeFloat(state.value);
        w.writeString(state.label);
    }
}
