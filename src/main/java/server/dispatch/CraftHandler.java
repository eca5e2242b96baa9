/*
 * Queues crafting: after the access check, the update goes to assignCraft on the task runner found
 * by the update's id.
 */
package server.dispatch;

import app.event.PlayerUpdate;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.server.Game;

public class CraftHandler implements Dispatcher<PlayerUpdate> {

    @Override
    public PlayerUpdate create() {
        return new PlayerUpdate();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, PlayerUpdate update) {
        if (!Game.checkAccess(client, update.id, "CraftDispatcher")) {
            return;
        }
        Game.getTaskRunner(update.id).assignCraft(update);
    }
}
