/*
 * Drives the server's message table from HandlerRegistry.createHandlers directly. Client
 * implements Sender by recording every message the server sends back, and dispatch casts a table
 * entry to the message's type and calls it. startWorld prepares terrain, storage in a temporary
 * folder and a Coast world once for the class. The test joins a player with type 1, reads the
 * answer on type 3, moves the player with type 18, and checks that a move for an unknown entity is
 * answered on type 0.
 */
package server.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.assets.TerrainCache;
import app.event.MoveEvent;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.world.World2;
import entity2.Entity;
import game.server.Game;
import logging.Logger;
import storage.DesktopStorage;
import game.world.WorldConfig;
import java.util.ArrayList;
import java.util.List;
import net.ixvevel.JoinRequest;
import net.ixvevel.Lobby;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Client messages reach the local server's world through the server's message table. */
public class HandlerRegistryTest {

    @ClassRule
    public static final TemporaryFolder saves = new TemporaryFolder();

    @AfterClass
    public static void workingFolderAgain() {
        // Restores the default storage once the class's temporary folder is no longer needed.
        Logger.source = new DesktopStorage();
    }

    @BeforeClass
    public static void startWorld() throws Exception {
        TerrainCache.initialize();
        Logger.source = new DesktopStorage(saves.newFolder());
        Game.serverAddress = "pridanix/data/";
        // Game state is static and persists across test classes in the same JVM, so the entities
        // are cleared and the world rebuilt here.
        Game.entities.clear();
        Game.gameState.maxPlayers = 8;
        Game.world = new World2(new WorldConfig("Coast"));
        Game.world.initialize();
    }

    /** Records what the server sends to one client. */
    static class Client implements Sender {
        /**
         * Parallel lists: sent.get(i) was sent with the type types.get(i).
         */
        final List<Object> sent = new ArrayList<>();
        final List<Integer> types = new ArrayList<>();

        @Override
        public <T> void send(int dataType, T message) {
            types.add(dataType);
            sent.add(message);
        }

        @Override
        public <T> void sendUnreliable(int dataType, T message) {
            // Unreliable sends are recorded the same way, so the tests see both kinds.
            send(dataType, message);
        }

        /**
         * Scans backwards so the newest message of the given type is returned; returns null when
         * none was sent.
         */
        Object last(int dataType) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                // types holds Integer objects; comparing one with == against an int argument
                // unboxes it, so values are compared rather than references.
                if (types.get(i) == dataType) return sent.get(i);
            }
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> void dispatch(Dispatcher<?>[] handlers, int type, Sender client, Packet packet, T message) {
        ((Dispatcher<T>) handlers[type]).dispatch(client, packet, message);
    }

    @Test
    public void joinRequestMakesAPlayerWhoseOwnMovesTheServerTakes() {
        Dispatcher<?>[] handlers = HandlerRegistry.createHandlers();
        Client client = new Client();
        Packet packet = new Packet();
        // 77 acts as the peer id; the joined player's slot is found under 77 later on.
        packet.messageId = 77;

        JoinRequest request = new JoinRequest();
        request.token = "client-token";
        request.name = "Bo";
        request.dna = 10;
        dispatch(handlers, 1, client, packet, request);

        Lobby answer = (Lobby) client.last(3);
        assertNotNull("join answer on type 3", answer);
        // kind 2 marks a successful join, and answer.amount carries the id that Game.getPlayer
        // resolves.
        assertEquals("joined", 2, answer.kind);
        Entity player = Game.getPlayer(answer.amount);
        assertNotNull(player);
        assertTrue(player.authorized);
        assertSame(player, Game.entities.getSlotById(77).unit);

        MoveEvent move = new MoveEvent();
        move.id = player.id;
        // The offsets of 1.5 and -1 are expected to be taken as given: afterwards the player
        // stands exactly at the sent coordinates.
        move.x = player.getPosX() + 1.5f;
        move.y = player.getPosY() - 1f;
        dispatch(handlers, 18, client, packet, move);
        assertEquals(move.x, player.getPosX(), 0.001f);
        assertEquals(move.y, player.getPosY(), 0.001f);

        MoveEvent stranger = new MoveEvent();
        // An id that no entity has; the server is expected to answer on type 0 rather than move
        // anything.
        stranger.id = 999999;
        dispatch(handlers, 18, client, packet, stranger);
        assertNotNull("an unknown entity is refused on type 0", client.last(0));
    }
}
