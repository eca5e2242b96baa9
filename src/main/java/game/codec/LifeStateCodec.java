/*
 * Reads and writes a LifeState as eight fixed fields: an int id, three floats, a short container,
 * a byte of flags, an int counter and a float temperature. create supplies the empty object that
 * readObject fills.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.LifeState;

/** Wire form of LifeState (Codecs table). */
public class LifeStateCodec extends Serializer<LifeState> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public LifeState create() {
        return new LifeState();
    }

    @Override
    public void readObject(LifeState state, DataReader r, int version) {
        // These reads must mirror writeObject step for step. Swapping two reads of the same width,
        // such as health and stamina, would still parse but would put the values into the wrong
        // fields. version is not consulted.
        state.id = r.readInt();
        state.health = r.readFloat();
        state.stamina = r.readFloat();
        state.infection = r.readFloat();
        state.container = r.readShort();
        state.flags = r.readByte();
        state.counter = r.readInt();
        state.temperature = r.readFloat();
    }

    @Override
    public void writeObject(LifeState state, DataWriter w) {
        w.writeInt(state.id);
        w.writeFloat(state.health);
        w.writeFloat(state.stamina);
        w.writeFloat(state.infection);
        w.writeShort(state.container);
        w.writeByte(state.flags);
        w.writeInt(state.counter);
        w.writeFloat(state.temperature);
    }
}
