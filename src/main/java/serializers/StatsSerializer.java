/*
 * Saves a PositionState as seven floats (x, y, z, rotation, speed, velX and velY) followed by a
 * short terrainDna. readObject reads them back in that order into the instance from create.
 */
package serializers;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.PositionState;

/** Save-file form of an entity's position (its "stats" in EntitySerializer) (entity2.EntitySerializer writes it inside each entity record). */
public class StatsSerializer extends Serializer<PositionState> {

    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public PositionState create() {
        return new PositionState();
    }

    @Override
    public void readObject(PositionState object, DataReader reader, int readVersion) {
        // Unlike PositionStateCodec, this form neither reads nor writes id and timestamp, so
        // readObject leaves them as they were on the created instance. readVersion is ignored.
        object.x = reader.readFloat();
        object.y = reader.readFloat();
        object.z = reader.readFloat();
        object.rotation = reader.readFloat();
        object.speed = reader.readFloat();
        object.velX = reader.readFloat();
        object.velY = reader.readFloat();
        // terrainDna is a short and comes last in both methods, after all seven floats.
        object.terrainDna = reader.readShort();
    }

    @Override
    public void writeObject(PositionState object, DataWriter writer) {
        writer.writeFloat(object.x);
        writer.writeFloat(object.y);
        writer.writeFloat(object.z);
        writer.writeFloat(object.rotation);
        writer.writeFloat(object.speed);
        writer.writeFloat(object.velX);
        writer.writeFloat(object.velY);
        writer.writeShort(object.terrainDna);
    }
}
