/*
 * Maps a PositionUpdate to a fixed binary record and back: int id, two floats for the position,
 * int tick, then lane and mode as single bytes. create returns the blank object that readObject
 * fills in place; any field added to one method must go at the same position in the other, or
 * every later field is read from the wrong offset.
 */
package app.data.serial;

import app.event.PositionUpdate;
import app.storage.Serializer;
import app.io.DataReader;
import app.io.DataWriter;

public class FloatRecordSerializer extends Serializer<PositionUpdate> {
    @Override
    public int initialVersion() {
        return 18;
    }

    @Override
    public PositionUpdate create() {
        return new PositionUpdate();
    }

    @Override
    public void readObject(PositionUpdate obj, DataReader reader, int version) {
        obj.id = reader.readInt();
        obj.posX = reader.readFloat();
        obj.posY = reader.readFloat();
        obj.tick = reader.readInt();
        obj.lane = reader.readByte();
        obj.mode = reader.readByte();
    }

    @Override
    public void writeObject(PositionUpdate obj, DataWriter writer) {
        writer.writeInt(obj.id);
        writer.writeFloat(obj.posX);
        writer.writeFloat(obj.posY);
        writer.writeInt(obj.tick);
        writer.writeByte(obj.lane);
        writer.writeByte(obj.mode);
    }
}
