/*
 * Serializes a ReactEvent as an int id, a byte reaction and an int targetId. readObject fills a
 * created instance in the order writeObject emits them.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.event.ReactEvent;

/** Wire form of ReactEvent (Codecs table). */
public class ReactEventCodec extends Serializer<ReactEvent> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public ReactEvent create() {
        return new ReactEvent();
    }

    @Override
    public void readObject(ReactEvent state, DataReader r, int version) {
        state.id = r.readInt();
        // The byte between the two ints decides where targetId starts, so reaction must have the
        // same width in both methods.
        state.reaction = r.readByte();
        state.targetId = r.readInt();
    }

    @Override
    public void writeObject(ReactEvent state, DataWriter w) {
        w.writeInt(state.id);
        w.writeByte(state.reaction);
        w.writeInt(state.targetId);
    }
}
