// Stand-in for a dedicated game server (the game's own server run apart from any player), for runs and tests on this machine (see the class comment).
package dedicated;

import java.io.File;
import java.net.DatagramSocket;
import java.net.SocketException;

import app.assets.TerrainCache;
import app.game.GameController;
import app.levels.Level;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.XmlReader;
import game.server.Game;
import game.world.WorldConfig;
import logging.Logger;
import net.ixvevel.Pong;
import storage.DesktopStorage;

/**
 * Stands in for a dedicated server: the game's servers that run apart from any player and that
 * "Online servers" lists (Pong flag 8). No such program is in the tree; this one only starts the
 * game's own server classes headless (libGDX's headless backend) on the first Survival level of
 * game.xml, the way GameManager.startGame starts a hosting player's server, with no player of its
 * own joined. The world, players, waves and high scores are the game's server code; its
 * GameServer advertises the world's Pong, flag 8 set, to the mediation server at
 * -Dmediation.host / -Dmediation.port once a second, as a hosting player's program does.
 */
public class DedicatedServer {

    /** Flag 8 of Pong: a dedicated server. */
    static final byte DEDICATED = 8;

    /**
     * Loads what the server reads (game.xml, the unit data, the levels), then starts the server on
     * a free UDP port and the world of the first Survival level.
     */
    public static void start(String title) throws SocketException {
        GameController.gameRunner.start();
        GameController.loadGameConfig();
        TerrainCache.initialize();
        Level level = survivalLevel();
        if (level == null) {
            throw new IllegalStateException("No Survival level in game.xml");
        }

        Pong serverInfo = Game.gameState;
        serverInfo.maxPlayers = 8;
        serverInfo.title = title;
        serverInfo.flags |= DEDICATED;

        DatagramSocket socket = new DatagramSocket();
        Game.startServer(socket);
        Game.startGame(new WorldConfig(level.worldName));
        Logger.log.info("[DedicatedServer] " + title + ": " + level.worldName + " on UDP " + socket.getLocalPort()
                + ", advertised to " + GameController.mediationHost() + ":" + GameController.mediationPort());
    }

    /** The first level of game.xml in Survival mode (4), or null. */
    static Level survivalLevel() {
        XmlReader.Element levels = GameController.gameConfig.getChildByName("levels");
        for (int i = 0; i < levels.getChildCount(); i++) {
            Level level = GameController.mapRegistry.findLevel(levels.getChild(i).getAttribute("id"));
            if (level != null && level.isMode((byte) 4)) {
                return level;
            }
        }
        return null;
    }

    /** Serves until the process ends. Saves and preferences go under user.home, as in the desktop program. */
    public static void main(String[] args) {
        Logger.source = new DesktopStorage(new File(System.getProperty("user.home")));
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                try {
                    start("Server [EN]");
                } catch (SocketException e) {
                    throw new IllegalStateException(e);
                }
            }

            /** The clock a player's program advances each frame (PridanixGame.render): a client that went silent times out. */
            @Override
            public void render() {
                Logger.update(Gdx.graphics.getDeltaTime());
            }
        });
    }
}
