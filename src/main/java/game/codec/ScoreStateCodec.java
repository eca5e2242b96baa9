/*
 * Converts a ScoreState to and from seven fields. They are an int id, a float points value, three
 * shorts for kills, deaths and crafts, and two floats of minutes.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.ScoreState;

/** Wire form of ScoreState (Codecs table). */
public class ScoreStateCodec extends Serializer<ScoreState> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public ScoreState create() {
        return new ScoreState();
    }

    @Override
    public void readObject(ScoreState state, DataReader r, int version) {
        state.id = r.readInt();
        state.points = r.readFloat();
        // The three counters are read as shorts to match writeShort. Their order (kills, deaths,
        // crafts) must match writeObject, because equal widths would hide a swap. version is
        // unused.
        state.kills = r.readShort();
        state.deaths = r.readShort();
        state.crafts = r.readShort();
        state.minutesAlive = r.readFloat();
        state.minutesTotal = r.readFloat();
    }

    @Override
    public void writeObject(ScoreState state, DataWriter w) {
        w.writeInt(state.id);
        w.writeFloat(state.points);
        w.writeShort(state.kills);
        w.writeShort(state.deaths);
        w.writeShort(state.crafts);
        w.writeFloat(state.minutesAlive);
        w.writeFloat(state.minutesTotal);
    }
}
