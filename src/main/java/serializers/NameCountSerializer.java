package serializers;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.NameCount;

/** Save-file form of the login of a player entity: its token and sku count (entity2.EntitySerializer writes it inside each entity record). */
public class NameCountSerializer extends Serializer<NameCount> {

    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public NameCount create() {
        return new NameCount();
    }

    @Override
    public void readObject(NameCount object, DataReader reader, int readVersion) {
        object.name = reader.readString();
        object.count = reader.readInt();
    }

    @Override
    public void writeObject(NameCount object, DataWriter writer) {
        writer.writeString(object.name);
        writer.writeInt(object.count);
    }
}
