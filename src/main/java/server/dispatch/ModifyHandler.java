/*
 * Starts a modify task for a player after the access check, unless an equivalent modify task is
 * already running.
 */
package server.dispatch;

import errors.TaskErrors;
import app.event.PairUpdate;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.task.ModifyTask;
import app.task.Task;
import entity2.Entity;
import game.server.Game;

public class ModifyHandler implements Dispatcher<PairUpdate> {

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
            TaskErrors.error("[ModifyDispatcher] actor not found: " + update.id);
            return;
        }

        // if is already transferring, ignore. otherwise, assign task
        Task currentTask = player.brain.getCurrentTask();
        if (currentTask instanceof ModifyTask) {
            ModifyTask task = (ModifyTask) currentTask;
            // A duplicate means the same target and modifier ids. With a running task on target 7
            // using modifier 3, an update with toId 7 and fromId 3 is dropped, while toId 8
            // reassigns. A task missing either side never counts as a duplicate.
            if (task.target != null && task.modifier != null
                    && task.target.id == update.toId
                    && task.modifier.id == update.fromId) {
                return;
            }
        }

        player.brain.assignModify(update);
    }
}
