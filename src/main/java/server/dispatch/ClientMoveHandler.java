/*
 * Passes a client-reported move to the named player's applyClientMove after the access check; an
 * id with no player is ignored. Unlike MoveHandler, it does not clear the player's path first.
 */
package server.dispatch;

import app.event.MoveEvent;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import entity2.Entity;
import game.server.Game;

public class ClientMoveHandler implements Dispatcher<MoveEvent> {

    @Override
    public MoveEvent create() {
        return new MoveEvent();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, MoveEvent move) {
        if (!Game.checkAccess(client, move.id, "ClientMoveDispatcher")) {
            return;
        }
        Entity player = Game.getPlayer(move.id);
        if (player != null) {
            player.applyClientMove(move);
        }
    }
}
