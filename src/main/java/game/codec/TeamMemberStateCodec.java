/*
 * Hands a TeamMemberState's encoding to the object itself. readObject calls readFrom and
 * writeObject calls writeTo, so the layout is defined in TeamMemberState.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.team.TeamMemberState;

/** Wire form of TeamMemberState (Codecs table). */
public class TeamMemberStateCodec extends Serializer<TeamMemberState> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public TeamMemberState create() {
        return new TeamMemberState();
    }

    @Override
    public void readObject(TeamMemberState state, DataReader r, int version) {
        // The version is not passed on, so readFrom reads without knowing which version wrote the
        // data.
        state.readFrom(r);
    }

    @Override
    public void writeObject(TeamMemberState state, DataWriter w) {
        state.writeTo(w);
    }
}
