/*
 * Holds the data encoded for broadcast and decoded on receipt: a header, three state objects
 * refilled in place, and a tick.
 */
package discovery;

import game.state.AppearanceState;
import game.state.CharState;
import game.state.DnaState;
import net.ixvevel.Pong;

public class SyncPacket {
    public Pong header = new Pong();

    public final DnaState mapState = new DnaState();

    public final CharState entityState = new CharState();

    public final AppearanceState chatState = new AppearanceState();

    public int tick;
}
