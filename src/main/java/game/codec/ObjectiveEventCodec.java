/*
 * Converts an ObjectiveEvent to and from an int id, a byte reaction and a short dnaId, in that
 * order.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.event.ObjectiveEvent;

/** Wire form of ObjectiveEvent (Codecs table). */
public class ObjectiveEventCodec extends Serializer<ObjectiveEvent> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public ObjectiveEvent create() {
        return new ObjectiveEvent();
    }

    @Override
    public void readObject(ObjectiveEvent state, DataReader r, int version) {
        state.id = r.readInt();
        // The widths matter as much as the order. Reading reaction as an int, or dnaId as a byte,
        // would shift every later read.
        state.reaction = r.readByte();
        state.dnaId = r.readShort();
    }

    @Override
    public void writeObject(ObjectiveEvent state, DataWriter w) {
        w.writeInt(state.id);
        w.writeByte(state.reaction);
        w.writeShort(state.dnaId);
    }
}
