package serializers;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.SlotState;

/** Save-file form of what an entity is linked to, rides or sleeps in (its "goal" in EntitySerializer) (entity2.EntitySerializer writes it inside each entity record). */
public class GoalSerializer extends Serializer<SlotState> {

    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public SlotState create() {
        return new SlotState();
    }

    @Override
    public void readObject(SlotState object, DataReader reader, int readVersion) {
        object.kind = reader.readByte();
        object.slot = reader.readInt();
        object.secondarySlot = reader.readInt();
    }

    @Override
    public void writeObject(SlotState object, DataWriter writer) {
        writer.writeByte(object.kind);
        writer.writeInt(object.slot);
        writer.writeInt(object.secondarySlot);
    }
}
