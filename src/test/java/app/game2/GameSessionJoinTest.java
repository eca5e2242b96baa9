package app.game2;

import app.assets.TerrainCache;
import app.game.GameController;
import app.platform2.EventLog;
import app.platform2.HeadlessGdx;
import desktop.DesktopCallbacks;
import entity2.Entity;
import game.server.Game;
import logging.Logger;
import net.ixvevel.JoinRequest;
import server.InternetPlayTest;
import storage.DesktopStorage;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.DatagramSocket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * A client session joins the in-process server over localhost UDP: the join request goes through
 * the codecs, channels and the server's JoinHandler, and the join answer (Lobby, type 3) comes
 * back through the client's dispatcher table to GameSession.
 */
public class GameSessionJoinTest {
    @BeforeClass
    public static void startEngine() {
        System.setProperty("mediation.host", "127.0.0.1");
        HeadlessGdx.start();
    }

    @Test
    public void aClientGetsTheJoinAnswerOfTheLocalServer() throws Exception {
        DatagramSocket socket = new DatagramSocket();
        int port = socket.getLocalPort();
        Game.startServer(socket);
        GameSession session = new GameSession(12345);
        GameController.session = session;
        try {
            JoinRequest request = new JoinRequest();
            request.name = "tester";
            request.token = "token-1";
            request.code = "0000";
            session.connect(0, "localhost", port, request);

            long end = System.currentTimeMillis() + 5000;
            while (session.responseCode == 0 && System.currentTimeMillis() < end) {
                Game.server.tick(0.05f);
                session.tick(5f);
                Thread.sleep(20);
            }
            // No world runs yet, so the server answers "loading" (1) with the reason's key.
            assertEquals(1, session.responseCode);
            assertEquals("error.WorldNotStarted", session.errorMessage);
            assertFalse(session.joined);
        } finally {
            session.stop();
            GameController.session = null;
            Game.stopServer();
        }
    }

    /** The main menu's Story button names game.xml's menu world; its Start runs startMapGame, whose local server the player joins. */
    @Test
    public void theStoryLevelStartsAndThePlayerJoinsItsWorld() throws Exception {
        Logger.source = new DesktopStorage(Files.createTempDirectory("story").toFile());
        GameController.gameRunner.start();
        TerrainCache.initialize();
        GameController.loadGameConfig();
        GameController.mapRegistry.loadAll();
        GameController.sessionController.load();
        GameController.sessionSettings.load();
        GameController.errorHandler = new DesktopCallbacks();
        GameController.analytics = new EventLog();
        GameController.screenManager = new InternetPlayTest.QuietGame();
        String story = GameController.gameConfig.getChildByName("menu").getAttribute("world");
        GameController.startMapGame(GameController.mapRegistry.find(story), false);
        try {
            long end = System.currentTimeMillis() + 20000;
            while (Game.entities.slots.length == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(story, Game.world.settings.name);
            Entity player = Game.entities.slots[0].unit;
            assertSame(player, Game.world.entities.get(player.id));
        } finally {
            GameController.stopSession("test");
            GameController.session.stop();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("GameThread")) t.join(); // it stops the server last
            }
            Game.world = null;
        }
    }
}
