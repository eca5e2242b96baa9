/*
 * Starts a mediation server on loopback, points system properties at it, launches a dedicated
 * server, and then polls the client's server finder until that server shows up with its world. It
 * then checks which filter lists the server. Port 0 lets the operating system pick a free port,
 * which is read back through getPort. The finally block stops the game, the client's mediation
 * link and the mediation server even when an assert fails.
 */
package dedicated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.InetAddress;
import java.util.List;

import app.game.GameController;
import app.join.HostListScreen;
import app.platform2.HeadlessGdx;
import game.server.Game;
import logging.Logger;
import mediation.MediationServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import server.ServerInfo;
import storage.DesktopStorage;

/**
 * A dedicated server (the stand-in, on game.xml's Survival level) advertises through mediation;
 * a client's finder lists it under "Online servers" (dedicated) and not under "Join players".
 */
public class DedicatedServerTest {

    @Rule
    public final TemporaryFolder saves = new TemporaryFolder();

    @Test
    public void aClientListsTheDedicatedServerOnlyAsDedicated() throws Exception {
        HeadlessGdx.start();
        MediationServer mediation = new MediationServer(InetAddress.getLoopbackAddress(), 0);
        mediation.start();
        // These properties are set before DedicatedServer.start so that the server and the finder
        // look for this mediation server.
        System.setProperty("mediation.host", "127.0.0.1");
        System.setProperty("mediation.port", String.valueOf(mediation.getPort()));
        Logger.source = new DesktopStorage(saves.getRoot());
        try {
            DedicatedServer.start("Server [EN]");
            assertEquals("Survival", game.util.GameMode.toModeName(Game.world.settings.mode));
            List<ServerInfo> dedicated = null;
            long end = System.currentTimeMillis() + 20000;
            // Polls for up to 20 seconds, every 250 ms, and keeps waiting while the list is empty
            // or while the first entry's pong carries no world yet.
            while (System.currentTimeMillis() < end
                    && ((dedicated = GameController.serverFinder.scan(HostListScreen.fullFilter)).isEmpty()
                        || dedicated.get(0).pong.world == null)) {
                Logger.update(0.25f);
                Thread.sleep(250);
            }
            assertEquals(1, dedicated.size());
            ServerInfo server = dedicated.get(0);
            assertEquals("Server [EN]", server.pong.title);
            assertEquals("Island", server.pong.world);
            // The same server must be absent from the not-full scan, so it is listed only as
            // dedicated.
            assertFalse(GameController.serverFinder.scan(HostListScreen.notFullFilter).contains(server));
        } finally {
            Game.stopGame();
            GameController.stopMediation();
            mediation.stop();
        }
    }
}
