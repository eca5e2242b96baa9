/*
 * Reads and writes a StatusUpdate as int id, int points and one kind byte; create supplies the
 * empty instance that readObject fills in place, and both methods must keep this field order
 * because nothing in the stream marks where a field ends.
 */
package app.data.serial;

import app.event.StatusUpdate;
import app.storage.Serializer;
import app.io.DataReader;
import app.io.DataWriter;

public class CounterSerializer extends Serializer<StatusUpdate> {
    @Override
    public int initialVersion() {
        return 9;
    }

    @Override
    public StatusUpdate create() {
        return new StatusUpdate();
    }

    @Override
    public void readObject(StatusUpdate obj, DataReader reader, int version) {
        obj.id = reader.readInt();
        obj.points = reader.readInt();
        obj.kind = reader.readByte();
    }

    @Override
    public void writeObject(StatusUpdate obj, DataWriter writer) {
        writer.writeInt(obj.id);
        writer.writeInt(obj.points);
        writer.writeByte(obj.kind);
    }
}
