/*
 * End-to-end test of internet play on loopback. A MediationServer, started once per class on a
 * free port, is published through system properties; an in-process game server advertises through
 * its relay, and a client finds the host with ServerFinder scans and joins it. Another test drives
 * two MediationClient relays over real datagram sockets until each side receives a hole-punch
 * packet, and a third checks the IPv6 subnet rule. The join test swaps GameController's static
 * error handler, analytics and screen manager, and restores them in finally.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import app.assets.TerrainCache;
import app.game.GameCallbacks;
import app.game.GameController;
import app.join.HostListScreen;
import app.mediation.MediationClient;
import app.mediation.MediationPeer;
import app.net.ChannelReceiver;
import app.net.Packet;
import app.platform2.EventLog;
import app.platform2.HeadlessGdx;
import app.platform2.PridanixGame;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.ScreenAdapter;
import desktop.DesktopCallbacks;
import game.server.Game;
import game.world.WorldConfig;
import logging.Logger;
import mediation.MediationServer;
import net.soltetix.MessageSink;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import storage.DesktopStorage;

/**
 * Internet play on this machine: the mediation stand-in runs on loopback, the in-process game
 * server advertises to it through its relay, and a client lists that host through ServerFinder
 * (as HostListScreen does) and joins it through GameController.joinMapGame.
 */
public class InternetPlayTest {

    /**
     * A fresh save folder for the duration of the class; the join test points Logger.source at a
     * folder inside it.
     */
    @ClassRule
    public static final TemporaryFolder saves = new TemporaryFolder();

    private static MediationServer mediation;

    @BeforeClass
    public static void startMediation() throws Exception {
        HeadlessGdx.start();
        // Port 0 lets the system pick a free port, and getPort then reports it for the properties
        // below.
        mediation = new MediationServer(InetAddress.getLoopbackAddress(), 0);
        mediation.start();
        // Published as properties so code that looks up mediation.host and mediation.port finds
        // this loopback server.
        System.setProperty("mediation.host", "127.0.0.1");
        System.setProperty("mediation.port", String.valueOf(mediation.getPort()));
    }

    @AfterClass
    public static void stopMediation() {
        GameController.stopMediation();
        mediation.stop();
        System.clearProperty("mediation.port");
        // Puts Logger.source back to a default DesktopStorage, undoing the temporary folder set in
        // the join test.
        Logger.source = new DesktopStorage();
    }

    /** A screen manager whose screens do nothing (the join switches to the game screen). */
    public static class QuietGame extends PridanixGame {
        @Override
        protected Screen createScreen(ScreenType type) {
            return new ScreenAdapter();
        }
    }

    @Test
    public void aClientListsTheAdvertisedHostAndJoinsIt() throws Exception {
        // Saves go into the temporary folder. The static collaborators are captured below so that
        // finally can restore them.
        Logger.source = new DesktopStorage(saves.newFolder());
        Game.serverAddress = "pridanix/data/";
        TerrainCache.initialize();
        GameController.loadGameConfig();
        GameController.mapRegistry.loadAll();
        GameController.sessionSettings.load();
        GameCallbacks errorHandler = GameController.errorHandler;
        MessageSink analytics = GameController.analytics;
        PridanixGame screenManager = GameController.screenManager;
        // Replaced for this test only; the originals saved above are restored in finally whatever
        // the outcome.
        GameController.errorHandler = new DesktopCallbacks();
        GameController.analytics = new EventLog();
        GameController.screenManager = new QuietGame();

        // the host: a server whose state names another finder's token, and its world
        Game.gameState.title = "Ann [EN]";
        // token + 1 always differs from the finder's own token, and the cast to short keeps only
        // its low 16 bits.
        Game.gameState.pingId = (short) (GameController.serverFinder.token + 1);
        // An unbound DatagramSocket gets a free local port, and that port identifies this host in
        // the scan results.
        DatagramSocket socket = new DatagramSocket();
        Game.startServer(socket);
        Game.startGame(new WorldConfig("Coast"));
        // Records whether stopGame has already run, so finally does not stop the game a second
        // time.
        boolean stopped = false;
        try {
            // Waits up to 20 s for the host to be listed with its world, using the filter that
            // admits every host.
            ServerInfo host = awaitHost(HostListScreen.allFilter, socket.getLocalPort());
            assertEquals("Ann [EN]", host.pong.title);
            assertEquals("Coast", host.pong.world);
            assertTrue("a host with room is in the open list", lists(HostListScreen.notFullFilter, host));
            assertTrue("... not in the full one", !lists(HostListScreen.fullFilter, host));

            GameController.joinMapGame(host, "");
            assertNotNull("the join path made a session", GameController.session);
            // The host takes the player in; its advert, listed again, counts one player. (The
            // client's scene needs a real GL: the desktop run shows the rest.)
            long end = System.currentTimeMillis() + 20000;
            // slots.length counts the host's players; it is polled every 50 ms until the joiner
            // arrives.
            while (Game.entities.slots.length == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("players of the host", 1, Game.entities.slots.length);
            // The player is named after the error handler's user id, which here comes from the
            // DesktopCallbacks set above.
            assertEquals(GameController.errorHandler.getUserId(), Game.entities.slots[0].name);
            // Each round advances Logger by 0.25 s and rescans, replacing host with the freshly
            // listed entry until it reports one player.
            while (host.pong.currentPlayers != 1 && System.currentTimeMillis() < end) {
                Thread.sleep(250);
                Logger.update(0.25f);
                host = awaitHost(HostListScreen.allFilter, socket.getLocalPort());
            }
            assertEquals("players in the listing", 1, host.pong.currentPlayers);

            // a host that stops advertising leaves the list
            GameController.session.stop();
            GameController.session = null;
            Game.stopGame();
            stopped = true;
            // Polls until a scan no longer contains host, relying on ServerInfo equality with the
            // last listed entry.
            while (lists(HostListScreen.allFilter, host) && System.currentTimeMillis() < end) {
                Thread.sleep(250);
                Logger.update(0.25f);
            }
            assertTrue("the stopped host is gone from the list", !lists(HostListScreen.allFilter, host));
        } finally {
            // Runs whether the test passed or failed: the session first, then the game if the test
            // never reached its own stop, then the saved statics.
            if (GameController.session != null) {
                GameController.session.stop();
                GameController.session = null;
            }
            if (!stopped) {
                Game.stopGame();
            }
            GameController.errorHandler = errorHandler;
            GameController.analytics = analytics;
            GameController.screenManager = screenManager;
        }
    }

    /** Scans as HostListScreen does until the host on this port is listed with its world (20 s at most). */
    private static ServerInfo awaitHost(ServerFinder.ServerFilter filter, int port) throws InterruptedException {
        // Each call has its own 20 s deadline, independent of the caller's deadline.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (ServerInfo host : GameController.serverFinder.scan(filter)) {
                // as HostListScreen: a host whose world is not up yet is not shown
                if (host.server.exposedPort == port && host.pong.world != null) {
                    return host;
                }
            }
            // Logger.update is advanced by the same 0.25 s the thread then sleeps.
            Logger.update(0.25f);
            Thread.sleep(250);
        }
        // Thrown as an AssertionError so JUnit reports a test failure rather than an error.
        throw new AssertionError("no host listed");
    }

    private static boolean lists(ServerFinder.ServerFilter filter, ServerInfo host) {
        // Membership relies on ServerInfo.equals against the results of a fresh scan.
        return GameController.serverFinder.scan(filter).contains(host);
    }

    /** Hole punching: a client that names a host is introduced to it, and both send each other a punch (-6). */
    @Test
    public void aClientAndTheHostItNamesAreIntroduced() throws Exception {
        // Two sockets on free local ports, one for each side. Listeners are attached before the
        // relays start, so no early punch is missed.
        ChannelReceiver hostSocket = new ChannelReceiver(new DatagramSocket());
        ChannelReceiver clientSocket = new ChannelReceiver(new DatagramSocket());
        List<Packet> hostPunches = punchesTo(hostSocket);
        List<Packet> clientPunches = punchesTo(clientSocket);
        MediationClient hostRelay = new MediationClient("127.0.0.1", mediation.getPort(), hostSocket);
        // Only the host relay is marked as hosting and given a one-byte payload, so that it can
        // appear among the client's peers.
        hostRelay.setHosting(true);
        hostRelay.setPayload(new byte[] {1});
        MediationClient client = new MediationClient("127.0.0.1", mediation.getPort(), clientSocket);
        hostRelay.start();
        client.start();
        try {
            MediationPeer hostPeer = null;
            // One 10 s deadline is shared by the listing wait and the punch wait.
            long end = System.currentTimeMillis() + 10000;
            while (hostPeer == null && System.currentTimeMillis() < end) {
                Thread.sleep(200);
                for (MediationPeer peer : client.getRecentPeers()) {
                    // The host is matched by comparing exposedPort with the host socket's local
                    // port.
                    if (peer.exposedPort == hostSocket.getSocket().getLocalPort()) {
                        hostPeer = peer;
                    }
                }
            }
            assertNotNull("the host is listed", hostPeer);
            assertEquals(hostSocket.getSocket().getLocalPort(), hostPeer.exposedPort);

            // Naming the target starts the introduction; both punch lists are then polled every
            // 100 ms.
            client.setTargetPeer(hostPeer);
            while ((hostPunches.isEmpty() || clientPunches.isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertTrue("the client punched the host", !hostPunches.isEmpty());
            assertTrue("the host punched the client", !clientPunches.isEmpty());
            // The host's first punch must come from the client's port, and the client's first
            // punch must carry the host peer's id as its messageId.
            assertEquals(clientSocket.getSocket().getLocalPort(), hostPunches.get(0).port);
            assertEquals(hostPeer.peerId, clientPunches.get(0).messageId);
        } finally {
            // The relays stop before the sockets they use.
            hostRelay.stop();
            client.stop();
            hostSocket.stop();
            clientSocket.stop();
        }
    }

    /** Two games on one machine whose internal address is IPv6 (no dotted subnet) are reached on their exposed address. */
    @Test
    public void ipv6InternalAddressesHaveNoSubnet() {
        // Even identical IPv6 strings report false, since the rule needs a dotted subnet.
        assertFalse(MediationClient.sameSubnet("2001:db8:0:0:0:0:0:1", "2001:db8:0:0:0:0:0:1"));
    }

    /** Records the hole-punch packets (-6) that reach a socket. */
    private static List<Packet> punchesTo(ChannelReceiver socket) {
        // A synchronized list, because onPacket and the test thread's polling of isEmpty and get
        // can run on different threads.
        final List<Packet> punches = java.util.Collections.synchronizedList(new ArrayList<Packet>());
        socket.addListener(new ChannelReceiver.PacketListener() {
            @Override
            public void onPacket(Packet msg) {
                // Only dataType -6 is kept; any other traffic reaching the socket is ignored.
                if (msg.dataType == -6) {
                    synchronized (punches) {
                        punches.add(msg);
                    }
                }
            }

            @Override
            public void onError(IOException e) {
            }

            @Override
            public void onStop() {
            }
        });
        return punches;
    }
}
