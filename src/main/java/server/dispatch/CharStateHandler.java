/*
 * Applies a client's character-state update to an entity after finding it in the world. Access is
 * checked only for entities that require a signature. The update is copied and announced only when
 * the entity's current position is not solid; otherwise the entity keeps its current state.
 */
package server.dispatch;

import logging.Logger;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import entity2.Entity;
import game.server.Game;
import game.state.CharState;

public class CharStateHandler implements Dispatcher<CharState> {

    @Override
    public CharState create() {
        return new CharState();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, CharState update) {
        Entity entity = Game.world.entities.findById(update.id);
        if (entity == null) {
            Logger.state
                    .warn("CharStateBroadcaster entity not found: " + update.id);
            return;
        }
        if (entity.requiresSignature()) {
            if (!Game.checkAccess(client, update.id, "CharStateBroadcaster")) {
                Logger.state
                        .info("[CharStateBroadcaster] " + entity + " is not signed");
                return;
            }
        }
        // The decision uses the entity's present position, not a position from the update.
        if (Game.world.isSolidAt(entity.getPosX(), entity.getPosY())) {
            entity.charState.keepCurrent();

        } else {
            entity.charState.copyFrom(update);
            Logger.state
                    .info(entity + "'s state changed to " + entity.charState.name);
            entity.sendUpdate((byte) 20, entity.id, true);
        }
    }
}
