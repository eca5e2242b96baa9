/*
 * Sets an entity's DNA from a client update once the access check for its id passes; the entity is
 * found in the world's entity list, not through Game.getPlayer.
 */
package server.dispatch;

import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import entity2.Entity;
import game.server.Game;
import game.state.DnaState;

public class DnaStateHandler implements Dispatcher<DnaState> {

    @Override
    public DnaState create() {
        return new DnaState();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, DnaState update) {
        if (!Game.checkAccess(client, update.id,
                "DnaStateBroadcaster")) {
            return;
        }
        Entity actor = Game.world.entities.findById(update.id);
        actor.setDna(update.dna);
    }
}
