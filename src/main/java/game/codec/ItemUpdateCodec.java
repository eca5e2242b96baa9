/*
 * Converts an ItemUpdate to and from its binary form. create supplies an empty instance,
 * readObject fills it from a DataReader, and writeObject emits the same six fields with the same
 * order and widths.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.event.ItemUpdate;

/** Wire form of ItemUpdate (Codecs table). */
public class ItemUpdateCodec extends Serializer<ItemUpdate> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public ItemUpdate create() {
        return new ItemUpdate();
    }

    @Override
    public void readObject(ItemUpdate state, DataReader r, int version) {
        // The order and widths of these reads must match writeObject exactly. The version argument
        // is ignored, so data stored under any version is read with this one layout.
        state.id = r.readInt();
        state.ownerId = r.readInt();
        state.kind = r.readByte();
        state.amount = r.readInt();
        state.mode = r.readByte();
        state.duration = r.readInt();
    }

    @Override
    public void writeObject(ItemUpdate state, DataWriter w) {
        w.writeInt(state.id);
        w.writeInt(state.ownerId);
        w.writeByte(state.kind);
        w.writeInt(state.amount);
        w.writeByte(state.mode);
        w.writeInt(state.duration);
    }
}
