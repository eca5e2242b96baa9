/*
 * Queues extraction: after the access check, the score update goes to assignExtract on the task
 * runner found by the update's id.
 */
package server.dispatch;

import app.event.ScoreUpdate;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.server.Game;

public class ExtractHandler implements Dispatcher<ScoreUpdate> {

    @Override
    public ScoreUpdate create() {
        return new ScoreUpdate();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, ScoreUpdate update) {
        if (!Game.checkAccess(client, update.id, "ExtractDispatcher")) {
            return;
        }
        Game.getTaskRunner(update.id).assignExtract(update);
    }
}
