/*
 * Encodes a PositionState in one fixed order. The record is an int id, then seven floats for
 * position, rotation, speed and velocity, then an int timestamp, then a short terrainDna.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.PositionState;

/** Wire form of PositionState (Codecs table). */
public class PositionStateCodec extends Serializer<PositionState> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public PositionState create() {
        return new PositionState();
    }

    @Override
    public void readObject(PositionState state, DataReader r, int version) {
        // The id and timestamp are part of this wire form. StatsSerializer stores the same type
        // without them, so the two layouts are not interchangeable.
        state.id = r.readInt();
        state.x = r.readFloat();
        state.y = r.readFloat();
        state.z = r.readFloat();
        state.rotation = r.readFloat();
        state.speed = r.readFloat();
        state.velX = r.readFloat();
        state.velY = r.readFloat();
        state.timestamp = r.readInt();
        state.terrainDna = r.readShort();
    }

    @Override
    public void writeObject(PositionState state, DataWriter w) {
        w.writeInt(state.id);
        w.writeFloat(state.x);
        w.writeFloat(state.y);
        w.writeFloat(state.z);
        w.writeFloat(state.rotation);
        w.writeFloat(state.speed);
        w.writeFloat(state.velX);
        w.writeFloat(state.velY);
        w.writeInt(state.timestamp);
        w.writeShort(state.terrainDna);
    }
}
