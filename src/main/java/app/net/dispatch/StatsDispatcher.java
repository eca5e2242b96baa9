/*
 * Applies a Lobby message to the current session. The message is dropped when no session exists.
 */
package app.net.dispatch;

import app.game.GameController;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import net.ixvevel.Lobby;

public class StatsDispatcher implements Dispatcher<Lobby> {
    @Override
    public Lobby create() {
        return new Lobby();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, Lobby lobby) {
        if (GameController.session == null) {
            return;
        }
        GameController.session.applyLobby(lobby);
    }
}
