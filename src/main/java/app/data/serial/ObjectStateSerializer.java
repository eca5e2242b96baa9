/*
 * Serializes a PlayerUpdate as a fixed sequence of ints, shorts and bytes, filling the object from
 * create in place on read. writeObject narrows limit, count and timeout with casts, so values
 * outside the short or byte range are stored as their low bits only and read back changed.
 */
package app.data.serial;

import app.event.PlayerUpdate;
import app.storage.Serializer;
import app.io.DataReader;
import app.io.DataWriter;

public class ObjectStateSerializer extends Serializer<PlayerUpdate> {
    @Override
    public int initialVersion() {
        return 23;
    }

    @Override
    public PlayerUpdate create() {
        return new PlayerUpdate();
    }

    @Override
    public void readObject(PlayerUpdate obj, DataReader reader, int version) {
        obj.id = reader.readInt();
        obj.amount = reader.readInt();
        obj.flags = reader.readShort();
        obj.limit = reader.readShort();
        obj.count = reader.readShort();
        // active travels as one byte: the writer emits 1 or 0, and any byte other than 1 reads
        // back as false.
        obj.active = reader.readByte() == 1;
        obj.rank = reader.readShort();
        obj.timeout = reader.readByte();
        obj.level = reader.readByte();
    }

    @Override
    public void writeObject(PlayerUpdate obj, DataWriter writer) {
        writer.writeInt(obj.id);
        writer.writeInt(obj.amount);
        writer.writeShort(obj.flags);
        writer.writeShort((short) obj.limit);
        writer.writeShort((short) obj.count);
        writer.writeByte(obj.active ? (byte) 1 : (byte) 0);
        writer.writeShort(obj.rank);
        writer.writeByte((byte) obj.timeout);
        writer.writeByte(obj.level);
    }
}
