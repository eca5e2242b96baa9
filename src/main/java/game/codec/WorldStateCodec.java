/*
 * Encodes a WorldState as five floats with the name string after the third one, then five single
 * bytes. The order is humidity, wetness, timeScale, name, totalTime, targetTime, dayCount, flags,
 * weather, wind, mode, and it is the same in both methods.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.world.WorldState;

/** Wire form of WorldState (Codecs table, type 15: the world clock the server broadcasts). */
public class WorldStateCodec extends Serializer<WorldState> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public WorldState create() {
        return new WorldState();
    }

    @Override
    public void readObject(WorldState state, DataReader r, int version) {
        // The string sits in the middle of the record, so every later field can only be found by
        // reading name first. Moving name in one method alone would misalign totalTime and every
        // field after it.
        state.humidity = r.readFloat();
        state.wetness = r.readFloat();
        state.timeScale = r.readFloat();
        state.name = r.readString();
        state.totalTime = r.readFloat();
        state.targetTime = r.readFloat();
        state.dayCount = r.readByte();
        state.flags = r.readByte();
        state.weather = r.readByte();
        state.wind = r.readByte();
        state.mode = r.readByte();
    }

    @Override
    public void writeObject(WorldState state, DataWriter w) {
        w.writeFloat(state.humidity);
        w.writeFloat(state.wetness);
        w.writeFloat(state.timeScale);
        w.writeString(state.name);
        w.writeFloat(state.totalTime);
        w.writeFloat(state.targetTime);
        w.writeByte(state.dayCount);
        w.writeByte(state.flags);
        w.writeByte(state.weather);
        w.writeByte(state.wind);
        w.writeByte(state.mode);
    }
}
