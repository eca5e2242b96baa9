/*
 * Delegates TeamSummary encoding to the object: its readFrom and writeTo define the layout. create
 * supplies the empty instance that readObject fills.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.team.TeamSummary;

/** Wire form of TeamSummary (Codecs table). */
public class TeamSummaryCodec extends Serializer<TeamSummary> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public TeamSummary create() {
        return new TeamSummary();
    }

    @Override
    public void readObject(TeamSummary state, DataReader r, int version) {
        // The reader is handed over as it is, and the version argument is dropped.
        state.readFrom(r);
    }

    @Override
    public void writeObject(TeamSummary state, DataWriter w) {
        state.writeTo(w);
    }
}
