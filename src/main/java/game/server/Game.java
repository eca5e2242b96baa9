/*
 * Holds the server's shared static state (world, loop, server, player registry, team manager,
 * clock) and the calls that start and stop a game. startGame builds a World2 and a GameLoop, then
 * starts the loop thread and the clock. stopGame requests a save and disconnects all players. It
 * then stops the loop, or closes the server directly when there is no loop, and finally saves
 * teams and stops the clock. checkAccess decides whether a sender may act for an entity and
 * reports refusals back through that sender.
 */
package game.server;

import java.net.DatagramSocket;

import logging.Logger;
import app.net.Sender;
import app.task.TaskRunner;
import app.team.TeamManager;
import app.world.World2;
import entity2.Entity;
import game.players.PlayerRegistry;
import game.world.WorldConfig;
import protocol.AccessDeniedMessage;
import net.ixvevel.Pong;

public class Game {

    public static World2 world;
    public static GameLoop loop;
    public static GameServer server;
    public static String serverName;
    public static String serverAddress;
    public static int renderLimit;
    public static int pauseCount;
    public static final PlayerRegistry entities = new PlayerRegistry();
    public static final TeamManager scheduler = new TeamManager();
    public static String saveName = "";
    public static String saveDirectory = "./";
    public static final Pong gameState = new Pong();
    public static float gameSpeed = 1f;
    public static float renderSpeed = 1f;
    public static long tickDelayMillis = 16;
    public static ServerAnalytics analytics = new ServerAnalytics();
    public static final Clock clock = new Clock();

    /**
     * Returns null when no world is loaded or when id is negative; otherwise returns whatever
     * world.entities holds for id.
     */
    public static Entity getPlayer(final int id) {
        if (world == null) return null;
        if (id < 0) return null;
        return world.entities.get(id);
    }

    /**
     * Unlike getPlayer, a negative id is not rejected here and goes straight to the lookup.
     */
    public static TaskRunner getTaskRunner(final int id) {
        if (world == null) return null;
        final Entity entity = world.entities.get(id);
        if (entity == null) return null;
        return entity.brain;
    }

    public static boolean isServerRunning() {
        return server != null;
    }

    /**
     * Grants access when the entity has access itself, or when it is owned and its active
     * controller's entity has access. Refusals send an AccessDeniedMessage with code 5 when no
     * world is loaded, code 3 when the controller is inactive, and code 4 otherwise. For codes 3
     * and 4, a non-null report is also logged.
     */
    public static boolean checkAccess(final Sender sender, final int id, final String report) {
        if (world == null) {
            final AccessDeniedMessage message = new AccessDeniedMessage();
            message.code = 5;
            sender.sendUnreliable (0, message);
            return false;
        }

        final Entity entity = world.entities.get(id);
        if (entity != null && entity.hasAccess()) {
            return true;
        }
        if (entity != null && entity.owned) {
            if (entity.controller.isActive()) {
                // An active controller defers to its own entity, so a false result here sends no
                // denial message and logs nothing.
                final Entity e = Entity.resolve(getPlayer(entity.controller.entityId));
                return (e != null && e.hasAccess());
            } else {
                final AccessDeniedMessage message = new AccessDeniedMessage();
                message.code = 3;
                sender.sendUnreliable (0, message);
                if (report != null) {
                    Logger.logger.info( "Access denied: " + report);
                }
                return false;
            }
        }

        final AccessDeniedMessage message = new AccessDeniedMessage();
        message.code = 4;
        sender.sendUnreliable (0, message);
        if (report != null) {
            Logger.logger.info( "Access denied: " + report);
        }
        return false;
    }

    /**
     * Requests a save before pausing; while paused the loop only flushes the world about once a
     * second.
     */
    public static void pauseGame() {
        if(Game.world != null) {
            Game.world.requestSave();
        }
        if(Game.loop != null) {
            Game.loop.setPaused(true);
        }
    }

    public static void resumeGame() {
        if(Game.loop != null) {
            Game.loop.setPaused(false);
        }
    }

    /**
     * Refuses while a loop exists; stopGame nulls loop, which allows a new game afterwards.
     * Players are cleared before the new world is built.
     */
    public static void startGame(final WorldConfig world) {
        if (Game.loop != null) {
            Logger.logger.warn( "Warning! Tried to start a new game while running another");
            return;
        }
        Game.entities.clear();
        Game.world = new World2(world);
        Game.loop = new GameLoop(Game.world);
        loop.start();
        clock.start();
    }

    /**
     * Any existing server is closed first, so only one GameServer holds a socket.
     */
    public static void startServer(final DatagramSocket socket) {
        if(server != null) {
            server.close();
        }
        server = new GameServer( 0, socket);
    }

    /**
     * With a loop, stopping it is enough, because the loop thread calls stopServer itself as it
     * exits. Without a loop, the server is closed directly.
     */
    public static void stopGame() {
        if (world != null) {
            world.requestSave();
        }

        entities.disconnectAll();

        if (loop != null) {
            loop.stop();
            loop = null;
        } else {
            stopServer();
        }
        scheduler.saveIfChanged();
        clock.stop();
    }

    public static void stopServer() {
        if (server != null) {
            server.close();
            server = null;
        }
    }
}
