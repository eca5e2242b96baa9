/*
 * Converts an entity's ScoreState to and from its saved bytes: points as a float, then kills,
 * deaths and crafts as shorts, then minutesAlive and minutesTotal as floats. readObject fills an
 * object made by create in exactly the order writeObject used.
 */
package serializers;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.state.ScoreState;

/** Save-file form of an entity's score (its "trail" in EntitySerializer, saved from format 4 on) (entity2.EntitySerializer writes it inside each entity record). */
public class TrailSerializer extends Serializer<ScoreState> {

    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public ScoreState create() {
        return new ScoreState();
    }

    @Override
    public void readObject(ScoreState object, DataReader reader, int readVersion) {
        // readVersion is ignored, so one layout serves every version. A field added here must be
        // added at the same place and width in writeObject.
        object.points = reader.readFloat();
        object.kills = reader.readShort();
        object.deaths = reader.readShort();
        object.crafts = reader.readShort();
        object.minutesAlive = reader.readFloat();
        object.minutesTotal = reader.readFloat();
    }

    @Override
    public void writeObject(ScoreState object, DataWriter writer) {
        writer.writeFloat(object.points);
        writer.writeShort(object.kills);
        writer.writeShort(object.deaths);
        writer.writeShort(object.crafts);
        writer.writeFloat(object.minutesAlive);
        writer.writeFloat(object.minutesTotal);
    }
}
