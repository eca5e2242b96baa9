/*
 * Exercises LAN discovery from the receiving side. A DiscoveryClient is started before each test
 * and stopped after it. Each test builds a host announcement, sends it either by hand or through
 * DiscoveryBroadcaster, and then polls the client's server list for it by title. The game port
 * travels in the packet's tick field, so the tests check it there.
 */
package discovery;

import net.ixvevel.Pong;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** LAN discovery on UDP 8765: a host's SyncPacket is heard and listed by DiscoveryClient. */
public class DiscoveryTest {
    private DiscoveryClient client;

    @Before
    public void listen() {
        client = new DiscoveryClient();
        client.start();
    }

    @After
    public void stop() {
        client.stop();
    }

    /**
     * Builds an announcement with a title, eight player slots and a host name, and stores the game
     * port in tick so the tests can read it back.
     */
    private static SyncPacket host(String title, int port) {
        SyncPacket sync = new SyncPacket();
        sync.header = new Pong();
        sync.header.title = title;
        sync.header.maxPlayers = 8;
        sync.tick = port;
        sync.entityState.name = "Ana";
        return sync;
    }

    /**
     * Scans the client's list by title every 50 ms for up to five seconds and returns null on
     * timeout, which leaves the caller's assert to report the failure.
     */
    private DiscoveryClient.ServerEntry waitFor(String title) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (DiscoveryClient.ServerEntry entry : client.getServers()) {
                if (title.equals(entry.state.header.title)) {
                    return entry;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** A host on this machine announces itself the way the broadcaster encodes it. */
    @Test
    public void aHostOnThisMachineIsListedWithItsGamePort() throws Exception {
        PacketCodec codec = new PacketCodec();
        // Clearing first makes the position start at zero, so after encoding it equals the number
        // of bytes written, which is used as the packet length.
        codec.buffer.clear();
        codec.encode(host("Local host", 4567));
        try (DatagramSocket socket = new DatagramSocket()) {
            DatagramPacket packet = new DatagramPacket(codec.buffer.array(), codec.buffer.position(),
                    InetAddress.getLoopbackAddress(), 8765);
            // Sends three times, 200 ms apart, so that one lost datagram does not fail the test.
            for (int i = 0; i < 3; i++) {
                socket.send(packet);
                Thread.sleep(200);
            }
        }
        DiscoveryClient.ServerEntry entry = waitFor("Local host");
        assertTrue("listed", entry != null);
        assertEquals(4567, entry.state.tick);
        assertEquals("Ana", entry.state.entityState.name);
    }

    /** The broadcaster itself, on this machine's site-local (LAN) interface (.ci/run makes one where there is none). */
    @Test
    public void theBroadcasterIsHeardOnTheLan() throws Exception {
        DiscoveryBroadcaster broadcaster = new DiscoveryBroadcaster();
        broadcaster.start(host("Broadcast host", 4568));
        try {
            DiscoveryClient.ServerEntry entry = waitFor("Broadcast host");
            assertTrue("heard", entry != null);
            assertEquals(4568, entry.state.tick);
        } finally {
            // Stopping in finally releases the broadcaster even when the wait or an assert fails.
            broadcaster.stop();
        }
    }
}
