/*
 * Queues equipping: after the access check, the status update goes to assignEquip on the task
 * runner found by the update's id.
 */
package server.dispatch;

import app.event.StatusUpdate;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.server.Game;

public class EquipHandler implements Dispatcher<StatusUpdate> {

    @Override
    public StatusUpdate create() {
        return new StatusUpdate();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, StatusUpdate update) {
        if (!Game.checkAccess(client, update.id, "EquipDispatcher")) {
            return;
        }
        Game.getTaskRunner(update.id).assignEquip(update);
    }
}
