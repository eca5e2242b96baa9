/*
 * Forwards a modifier-apply request to the player's brain after the access check, which uses the
 * same ModifyDispatcher tag as ModifyHandler; an unknown player id is logged as an error and
 * dropped.
 */
package server.dispatch;

import errors.TaskErrors;
import app.event.PairUpdate;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import entity2.Entity;
import game.server.Game;

public class ModifyApplyHandler implements Dispatcher<PairUpdate> {

    @Override
    public PairUpdate create() {
        return new PairUpdate();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, PairUpdate update) {
        if (!Game.checkAccess(client, update.id, "ModifyDispatcher")) {
            return;
        }
        Entity player = Game.getPlayer(update.id);
        if (player == null) {
            TaskErrors.error("[ApplyDispatcher] actor not found: " + update.id);
            return;
        }
        player.brain.assignApply(update);
    }
}
