package server.dispatch;

import app.debug.Trace;
import app.log.Logger;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import entity2.Entity;
import game.players.PlayerSlot;
import game.server.Game;
import game.state.IndexedId;

public class FetchStateHandler implements Dispatcher<IndexedId> {

    IndexedId fetchState = new IndexedId();

    @Override
    public IndexedId create() {
        return fetchState;
    }

    @Override
    public void dispatch(Sender client, Packet pkt, IndexedId update) {
        PlayerSlot session = Game.entities.findSlotByUnitId(update.actorId);
        if (session == null) {
            Trace.error("[FetchStateDispatcher] session not found: " + update.actorId);
            return;
        }
        Entity actor = Game.getPlayer(update.index);
        if (actor == null) {
            Logger.state
                    .info("[FetchStateDispatcher] entity id=" + update.index + " not found for client " + session.name);
            return;
        }

        Logger.stats.counters.fetches++;

        long now = System.currentTimeMillis();
        if (now > actor.lastFetched + 1000) {
            actor.lastFetched = now;
            session.queueRemoval(actor);
            Logger.state
                    .info("[FetchStateDispatcher] invalidated " + actor + " for client " + session.name);
        }
    }
}
