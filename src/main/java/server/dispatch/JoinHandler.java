/*
 * Answers a join request with a Lobby reply on message type 3. It checks in order that the world
 * has started, that the server is not full and, when the passcode flag is set, that the code
 * matches; only then does it create the player. Success gives kind 2 with the player id and world
 * name, and registers the player. Refusals use kind 1 for an unstarted world and kind 3 otherwise,
 * each with an error key in detail.
 */
package server.dispatch;

import logging.Logger;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import entity2.Entity;
import game.server.Game;
import net.ixvevel.JoinRequest;
import net.ixvevel.Lobby;

public class JoinHandler implements Dispatcher<JoinRequest> {

    @Override
    public JoinRequest create() {
        return new JoinRequest();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, JoinRequest request) {
        Lobby resp = new Lobby();
        // The -1 stays in the reply unless the join succeeds and the player's id replaces it.
        resp.amount = -1;

        if (Game.world == null || Game.world.entities == null) {
            Logger.state.warn("Can't allow user (" + request.token +
                    "), world is not started yet");
            resp.kind = 1;
            resp.detail = "error.WorldNotStarted";
            client.sendUnreliable(3, resp);
            return;
        }
        if (Game.entities.isAllReady()) {
            // server is full, refuse
            Logger.state.warn("Can't allow user (" + request.token +
                    "), server is full");
            resp.kind = 3;
            resp.detail = "error.ServerFull";
            client.sendUnreliable(3, resp);
            return;
        }
        // Bit 4 of the game flags enables the passcode; a null code is refused because equals
        // returns false.
        if ((Game.gameState.flags & 4) == 4) {
            // if client don't have code, refuse
            if (!Game.saveName.equals(request.code)) {
                Logger.state.warn("Can't allow user (" + request.token +
                        "), invalid code");
                resp.kind = 3;
                resp.detail = "error.InvalidPasscode";
                client.sendUnreliable(3, resp);
                return;
            }
        }
        try {
            // The player entity is created before the ban check, so a banned player still goes
            // through joinPlayer but is never added to Game.entities.
            Entity p = Game.world.joinPlayer(request);
            if (p.charState.hasFlagTwo()) {
                p.authorized = false;
                resp.kind = 3;
                resp.detail = "error.Banned";
                Logger.state.info("Unauthorized " + request.token + " to join - banned");
            } else {
                resp.kind = 2;
                resp.amount = p.id;
                resp.label = Game.world.worldName;
                Logger.state.info("Authorized " + request.token + " to join game");
                Game.entities.addPlayer(pkt.messageId, request.token, client, p);
            }
            client.sendUnreliable(3, resp);

        } catch (IllegalAccessException e) {
            Logger.state.warn("Join request dispatcher: " + e.getMessage());
            resp.kind = 3;
            resp.detail = "error.UnableToReadUsers";
            client.sendUnreliable(3, resp);
        }
    }
}
