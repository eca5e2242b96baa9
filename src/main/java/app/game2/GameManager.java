/*
 * Holds the current level, its world config and the logbook view built from it, and drives a
 * locally hosted session through the static Game state. startGame builds the world, clears the
 * first-time flag, and binds a UDP socket to get a port. It then fills the server's status packet,
 * starts the server on that socket, joins it over localhost, queues the client game start on the
 * render thread, and advertises the session. stopServer undoes both the server and the
 * advertising. pause and resume pair the game's pause state with a Flag broadcast on channel 101.
 * The last three methods are other names for configureServer, loadLevel and onEvent.
 */
package app.game2;

import app.game.GameController;
import app.model.IntHolder;
import app.levels.Level;
import app.logbook2.Logbook;
import logging.Logger;
import game.server.Game;
import game.world.WorldConfig;
import game.world.WorldState;
import net.ixvevel.Flag;
import net.ixvevel.Pong;
import app.world.World2;
import discovery.DiscoveryBroadcaster;
import discovery.SyncPacket;
import app.dna.DnaRegistry;
import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.Locale;
import java.util.Random;

///
///		Manages the game world,
///		level and local server.
///
public class GameManager {

    /**
     * Seeded from the clock and used only for the save name in startGame.
     */
    private final Random random = new Random(System.currentTimeMillis());
    private final DiscoveryBroadcaster sessions = new DiscoveryBroadcaster();
    public Level level;
    public Logbook view;
    public WorldConfig world;

    ///
    ///		GameManager interface
    ///

    public float getCameraScale() {
        // No world gives 0. A newly generated world scales with its progress, e.g. 40 gives 0.4.
        // Any other world gives 1.
        World2 map = Game.world;
        if (map == null) {
            return 0f;
        }
        else if (map.newWorld) {
            return map.progress / 100f;
        }
        else {
            return 1f;
        }
    }

    public void configureServer()
    {
        // apply overrides
        Game.renderLimit = 200;
        // Overwrites global Game settings with fixed values, so it must run before a server starts
        // to take effect.
        Game.saveDirectory = "srv/";
        Game.serverName = "pridanix/";
        Game.serverAddress = "pridanix/data/";
    }

    public void loadLevel(Level level)
    {
        this.level = level;
        // The view is built from the new world, so the world must be replaced first.
        this.world = new WorldConfig(level.worldName);
        this.view = new Logbook(this.world);
    }

    public void pause()
    {
        Logger.log.info("[GameManager] pause");

        // The enabled flag is broadcast before the game pauses, while resume broadcasts the
        // disabled flag only after resuming.
        Flag flag = new Flag();
        flag.enabled = true;

        Game.entities.broadcast(101, flag);
        Game.pauseGame();
    }

    public void resetWorld()
    {
        // Needs a level from loadLevel or startGame first, since it reads level.worldName.
        this.world = new WorldConfig(level.worldName);
        this.view = new Logbook(this.world);
    }

    public void resume()
    {
        Logger.log.info("[GameManager] resume");
        Game.resumeGame();

        Flag flag = new Flag();
        flag.enabled = false;

        Game.entities.broadcast(101, flag);
    }

    public void startGame(Level level, byte mode)
    {
        this.level = level;
        this.world = new WorldConfig(level.worldName);
        this.view = new Logbook(this.world);
        GameController.currentMap = world.name;

        // clear first-time flag
        GameSettings settings = GameController.sessionController;
        // Cleared and saved only once, the first time a game starts.
        if (settings.firstTimePlaying)
        {
            settings.firstTimePlaying = false;
            settings.save();
        }

        // start local server
        try
        {
            // The socket binds any free port. That port is logged, joined and advertised, and the
            // socket itself is handed to startServer.
            DatagramSocket socket = new DatagramSocket();
            int port = socket.getLocalPort();

            // A random number below 10000, zero-padded to four digits, e.g. 42 gives "0042".
            // Locale.US keeps the digits ASCII.
            Game.saveName = String.format(Locale.US, "%04d", random.nextInt(10000));

            // update server state
            Pong serverInfo = Game.gameState;
            serverInfo.pingId = GameController.serverFinder.token;
            serverInfo.maxPlayers = 8;
            // The game mode byte is stored as the server's flags.
            serverInfo.flags = mode;

            SessionSettings details = GameController.sessionSettings;
            // The title is the display name plus the upper-cased language in brackets, e.g.
            // "Player [EN]".
            serverInfo.title = details.getDisplayName() + " [" + GameController.errorHandler.getLanguage().toUpperCase(Locale.ROOT) + "]";

            Game.startServer(socket);
            Logger.log.info("GameManager starting level: " + this.level.hashCode() + " port=" + port);

            // connect to local server
            GameController.joinSession(0, "localhost", port, GameController.createJoinInfo(Game.saveName));

            // start client game request
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the render thread, after joinSession has returned, and uses
                    // the world built at the top of this method.
                    Game.startGame(world);
                }
            });

            // describe the local server
            SyncPacket route = new SyncPacket();
            // The advertised packet carries the port in its tick field, with the status packet as
            // its header.
            route.tick = port;
            route.header = serverInfo;
            route.mapState.dna = DnaRegistry.getById(details.unitId);
            route.entityState.name = details.getDisplayName();
            route.chatState.copyFrom(details.appearance);

            // manually advertise server
            this.sessions.start(route);

        }
        catch (IOException err) {
            // An IOException skips every step after the one that threw, so the session is not
            // joined or advertised.
            Logger.log.error("[GameManager] startGame", err);
        }
    }

    public void stopServer()
    {
        Logger.log.info("[GameManager] stop server=" + Game.isServerRunning());
        // The game is stopped only when a server runs. The advertising stop is requested either
        // way.
        if (Game.isServerRunning()) {
            Game.stopGame();
        }
        this.sessions.requestStop();
    }

    public void onEvent(WorldState world)
    {
        // Before any level is loaded, only the pause count below is updated.
        if (level != null) {
            level.refresh(world);
        }
        IntHolder selectedUnit = GameController.selectedUnit;
        // Uses the selected unit's id when there is one, and the selected index otherwise.
        Game.pauseCount = selectedUnit == null ? GameController.selectedIndex : selectedUnit.id;
    }

    /** SplashScreen's name for configureServer. */
    public void start() {
        // These three methods forward unchanged to configureServer, loadLevel and onEvent.
        configureServer();
    }

    /** GameSession's name for loadLevel (a joined game's level). */
    public void startLevel(Level level) {
        loadLevel(level);
    }

    /** LogbookHandler's name for onEvent (the world state from the server). */
    public void applyState(WorldState world) {
        onEvent(world);
    }
}
