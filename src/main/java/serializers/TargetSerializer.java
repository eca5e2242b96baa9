package serializers;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.PickState;

/** Save-file form of where an entity is held (its "target" in EntitySerializer) (entity2.EntitySerializer writes it inside each entity record). */
public class TargetSerializer extends Serializer<PickState> {

    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public PickState create() {
        return new PickState();
    }

    @Override
    public void readObject(PickState object, DataReader reader, int readVersion) {
        object.parentId = reader.readInt();
        object.slot = reader.readByte();
    }

    @Override
    public void writeObject(PickState object, DataWriter writer) {
        writer.writeInt(object.parentId);
        writer.writeByte(object.slot);
    }
}
