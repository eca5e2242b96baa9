/*
 * Turns a BoundsState into bytes and back as an int id followed by five floats: minX, minY, maxX,
 * maxY and scale. readObject consumes them in the same order writeObject emits them.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.BoundsState;

/** Wire form of BoundsState (Codecs table). */
public class BoundsStateCodec extends Serializer<BoundsState> {

    @Override
    public int initialVersion() {
        // Version 1 is the only layout; readObject ignores the version.
        return 1;
    }

    @Override
    public BoundsState create() {
        return new BoundsState();
    }

    @Override
    public void readObject(BoundsState state, DataReader r, int version) {
        state.id = r.readInt();
        state.minX = r.readFloat();
        state.minY = r.readFloat();
        state.maxX = r.readFloat();
        state.maxY = r.readFloat();
        state.scale = r.readFloat();
    }

    @Override
    public void writeObject(BoundsState state, DataWriter w) {
        w.writeInt(state.id);
        w.writeFloat(state.minX);
        w.writeFloat(state.minY);
        w.writeFloat(state.maxX);
        w.writeFloat(state.maxY);
        w.writeFloat(state.scale);
    }
}
