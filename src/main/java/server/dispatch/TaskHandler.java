/*
 * Handles a transfer request. Once Game.checkAccess accepts the sender for update.id, the
 * ItemUpdate goes to that id's task runner through assignTransfer; a refused check drops the
 * request.
 */
package server.dispatch;

import app.event.ItemUpdate;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.server.Game;

/** Message 27 (ThrowAction): move items from one container to another (TransferTask). */
public class TaskHandler implements Dispatcher<ItemUpdate> {

    @Override
    public ItemUpdate create() {
        return new ItemUpdate();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, ItemUpdate update) {
        if (!Game.checkAccess(client, update.id, "TaskDispatcher")) {
            return;
        }
        Game.getTaskRunner(update.id).assignTransfer(update);
    }
}
