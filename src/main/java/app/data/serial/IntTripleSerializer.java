/*
 * Stores an ActEvent as three ints in the order id, targetId, action, filling the instance from
 * create in place on read. Because all three share one type, reordering either method alone swaps
 * values without any read failing.
 */
package app.data.serial;

import app.event.ActEvent;
import app.storage.Serializer;
import app.io.DataReader;
import app.io.DataWriter;

public class IntTripleSerializer extends Serializer<ActEvent> {
    @Override
    public int initialVersion() {
        return 12;
    }

    @Override
    public ActEvent create() {
        return new ActEvent();
    }

    @Override
    public void readObject(ActEvent obj, DataReader reader, int version) {
        obj.id = reader.readInt();
        obj.targetId = reader.readInt();
        obj.action = reader.readInt();
    }

    @Override
    public void writeObject(ActEvent obj, DataWriter writer) {
        writer.writeInt(obj.id);
        writer.writeInt(obj.targetId);
        writer.writeInt(obj.action);
    }
}
