/*
 * Queues a drop: after the access check, the position update goes to assignDrop on the task runner
 * found by the update's id.
 */
package server.dispatch;

import app.event.PositionUpdate;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.server.Game;

public class DropHandler implements Dispatcher<PositionUpdate> {

    @Override
    public PositionUpdate create() {
        return new PositionUpdate();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, PositionUpdate update) {
        if (!Game.checkAccess(client, update.id, "DropDispatcher")) {
            return;
        }
        Game.getTaskRunner(update.id).assignDrop(update);
    }
}
