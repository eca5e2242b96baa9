/*
 * Converts an entity's LifeState to and from its saved bytes. writeObject emits health, stamina
 * and infection as floats, then container as a short, flags as a byte, counter as an int and
 * temperature as a float. readObject reads them back in that same order and widths into an object
 * made by create.
 */
package serializers;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.LifeState;

/** Save-file form of an entity's vitals (its "timers" in EntitySerializer) (entity2.EntitySerializer writes it inside each entity record). */
public class TimersSerializer extends Serializer<LifeState> {

    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public LifeState create() {
        return new LifeState();
    }

    @Override
    public void readObject(LifeState object, DataReader reader, int readVersion) {
        // The reads must keep writeObject's order and types. readVersion is never consulted, so
        // every saved version is read with this one layout.
        object.health = reader.readFloat();
        object.stamina = reader.readFloat();
        object.infection = reader.readFloat();
        object.container = reader.readShort();
        object.flags = reader.readByte();
        object.counter = reader.readInt();
        object.temperature = reader.readFloat();
    }

    @Override
    public void writeObject(LifeState object, DataWriter writer) {
        writer.writeFloat(object.health);
        writer.writeFloat(object.stamina);
        writer.writeFloat(object.infection);
        writer.writeShort(object.container);
        writer.writeByte(object.flags);
        writer.writeInt(object.counter);
        writer.writeFloat(object.temperature);
    }
}
