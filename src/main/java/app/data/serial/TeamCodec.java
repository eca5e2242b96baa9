/*
 * Adapts TeamRoster to the storage Serializer: create gives an empty roster, and reading and
 * writing go to the roster's own readFrom and writeTo.
 */
package app.data.serial;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.team.TeamRoster;

/**
 * Stores team rosters for TeamManager's teams file; the layout is TeamRoster's own.
 */
public class TeamCodec extends Serializer<TeamRoster> {
    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public TeamRoster create() {
        return new TeamRoster();
    }

    @Override
    public void readObject(TeamRoster obj, DataReader reader, int version) {
        // The stored version is ignored, so every file is read with the current layout.
        obj.readFrom(reader);
    }

    @Override
    public void writeObject(TeamRoster obj, DataWriter writer) {
        obj.writeTo(writer);
    }
}
