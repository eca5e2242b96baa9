/*
 * Converts a BlockRef to and from a flat binary record: int blockId, byte state, int variant, then
 * name as a string. readObject must consume the fields in exactly the order writeObject emits
 * them, because the record carries no field tags.
 */
package app.data.serial;

import app.storage.Serializer;
import block.BlockRef;
import app.io.DataReader;
import app.io.DataWriter;

public class BlockRefSerializer extends Serializer<BlockRef> {
    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public BlockRef create() {
        return new BlockRef();
    }

    @Override
    public void readObject(BlockRef obj, DataReader reader, int version) {
        obj.blockId = reader.readInt();
        obj.state = reader.readByte();
        obj.variant = reader.readInt();
        obj.name = reader.readString();
    }

    @Override
    public void writeObject(BlockRef obj, DataWriter writer) {
        writer.writeInt(obj.blockId);
        writer.writeByte(obj.state);
        writer.writeInt(obj.variant);
        writer.writeString(obj.name);
    }
}
