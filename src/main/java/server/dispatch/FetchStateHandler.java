/*
 * Handles a client asking to refresh one entity. It finds the requesting session by unit id and
 * the entity by index, then queues the entity's removal from that session at most once per second
 * per entity. No access check is made.
 */
package server.dispatch;

import errors.TaskErrors;
import logging.Logger;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import entity2.Entity;
import game.players.PlayerSlot;
import game.server.Game;
import game.state.IndexedId;

public class FetchStateHandler implements Dispatcher<IndexedId> {

    /**
     * create returns this single instance for every packet, so dispatch should not keep a
     * reference to it after returning.
     */
    IndexedId fetchState = new IndexedId();

    @Override
    public IndexedId create() {
        return fetchState;
    }

    @Override
    public void dispatch(Sender client, Packet pkt, IndexedId update) {
        PlayerSlot session = Game.entities.findSlotByUnitId(update.id);
        if (session == null) {
            TaskErrors.error("[FetchStateDispatcher] session not found: " + update.id);
            return;
        }
        Entity actor = Game.getPlayer(update.index);
        if (actor == null) {
            Logger.state
                    .info("[FetchStateDispatcher] entity id=" + update.index + " not found for client " + session.name);
            return;
        }

        // Counts every request whose session and entity were found, including throttled ones.
        Logger.stats.counters.fetches++;

        long now = System.currentTimeMillis();
        // The timestamp lives on the entity, so the throttle spans all sessions: after a fetch at
        // 5000 ms, a request at 5800 is ignored and one at 6001 queues removal.
        if (now > actor.lastFetched + 1000) {
            actor.lastFetched = now;
            session.queueRemoval(actor);
            Logger.state
                    .info("[FetchStateDispatcher] invalidated " + actor + " for client " + session.name);
        }
    }
}
