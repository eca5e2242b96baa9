/*
 * Stores a CharState as a string name, two ints (viewing and modifying), a byte of flags, an int
 * target and a byte mode, writing and reading them in that one order. create supplies the object
 * that readObject fills.
 */
package serializers;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.CharState;

/** Save-file form of an entity's name, team and view state (entity2.EntitySerializer writes it inside each entity record). */
public class CharStateSerializer extends Serializer<CharState> {

    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public CharState create() {
        return new CharState();
    }

    @Override
    public void readObject(CharState object, DataReader reader, int readVersion) {
        // readVersion is never checked, so data saved under any version is read with this layout.
        // The name string must come first, because every later field is located after it.
        object.name = reader.readString();
        object.viewing = reader.readInt();
        object.modifying = reader.readInt();
        object.flags = reader.readByte();
        object.target = reader.readInt();
        object.mode = reader.readByte();
    }

    @Override
    public void writeObject(CharState object, DataWriter writer) {
        writer.writeString(object.name);
        writer.writeInt(object.viewing);
        writer.writeInt(object.modifying);
        writer.writeByte(object.flags);
        writer.writeInt(object.target);
        writer.writeByte(object.mode);
    }
}
