/*
 * Serializes a MoveEvent as an int id and two float coordinates, x then y. writeObject and
 * readObject use the same order, so a round trip restores every field.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.event.MoveEvent;

/** Wire form of MoveEvent (Codecs table). */
public class MoveEventCodec extends Serializer<MoveEvent> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public MoveEvent create() {
        return new MoveEvent();
    }

    @Override
    public void readObject(MoveEvent state, DataReader r, int version) {
        // version is unused, so any change to this layout must be made in both methods together.
        state.id = r.readInt();
        state.x = r.readFloat();
        state.y = r.readFloat();
    }

    @Override
    public void writeObject(MoveEvent state, DataWriter w) {
        w.writeInt(state.id);
        w.writeFloat(state.x);
        w.writeFloat(state.y);
    }
}
