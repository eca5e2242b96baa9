// Stand-in for the game's mediation server, for runs and tests on this machine (see the class comment).
package mediation;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the game's mediation server (the UDP server at the fixed address that
 * app.mediation.MediationClient pings, port 9000), which is a game's server and not part of this
 * project. Written from what the client code sends and expects, for runs and tests on this machine.
 *
 * <p>Every datagram is framed as the game's raw packets are: mode byte 0, int sender peer id,
 * byte data type, short length, data. A peer pings once a second (type -1: hosting byte, int
 * internal port, byte-length internal address, int peer id to connect to, short-length payload).
 * Each ping registers or refreshes the sender, keyed by its peer id, with the address and port the
 * datagram came from as its exposed ones, and is answered (sender peer id 0, the id the client
 * connects to) with:
 * <ul>
 * <li>-3: the pinger's own record;</li>
 * <li>-4: one record per advertising host (peers pinging with hosting set), to a peer that is not
 * hosting itself: the listing;</li>
 * <li>-5: when the ping names a known peer to connect to, that peer's record to the pinger and the
 * pinger's record to that peer, so both send each other a hole-punch packet (-6).</li>
 * </ul>
 * A record: hosting byte, int peer id, int exposed port, byte-length exposed address, int internal
 * port, byte-length internal address, short-length payload. A peer unheard for
 * {@link #EXPIRY_MILLIS} is dropped, so a host that stops advertising leaves the listing.
 */
public class MediationServer implements Runnable {

    public static final int DEFAULT_PORT = 9000;
    /** Peers ping every second; one unheard for this long is dropped (the client too counts a peer seen within 3 s). */
    public static final long EXPIRY_MILLIS = 3000;

    static final byte PING = -1;
    static final byte OWN_RECORD = -3;
    static final byte PEER_RECORD = -4;
    static final byte INTRODUCTION = -5;

    /** One registered peer, as its last ping described it. */
    static class Peer {
        int peerId;
        boolean hosting;
        InetAddress exposedAddress;
        int exposedPort;
        String internalAddress;
        int internalPort;
        byte[] payload;
        long lastSeen;
    }

    private final DatagramSocket socket;
    private final Map<Integer, Peer> peers = new LinkedHashMap<>();
    private final byte[] receiveBuffer = new byte[2048];
    private final ByteBuffer sendBuffer = ByteBuffer.allocate(2048);
    private volatile boolean running;
    private Thread thread;

    /** Binds the server's socket; {@link #start()} serves it. Port 0 takes a free port. */
    public MediationServer(InetAddress address, int port) throws SocketException {
        socket = new DatagramSocket(new InetSocketAddress(address, port));
        socket.setSoTimeout(1000);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public synchronized void start() {
        running = true;
        thread = new Thread(this, "MediationServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
        socket.close();
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        while (running) {
            try {
                packet.setLength(receiveBuffer.length);
                socket.receive(packet);
                handle(packet);
            } catch (SocketTimeoutException e) {
                // nothing came: only the expiry below
            } catch (IOException e) {
                if (running) {
                    log("receive failed: " + e);
                }
                break;
            }
            expire(System.currentTimeMillis());
        }
    }

    private synchronized void handle(DatagramPacket packet) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
        Peer peer;
        int connectTo;
        try {
            byte mode = in.get();
            int senderId = in.getInt();
            byte dataType = in.get();
            int length = in.getShort() & 0xFFFF;
            // only raw pings are for this server (hole-punch packets go between peers)
            if (mode != 0 || dataType != PING || length > in.remaining()) {
                return;
            }
            peer = peers.get(senderId);
            boolean known = peer != null;
            if (!known) {
                peer = new Peer();
                peer.peerId = senderId;
            }
            boolean wasHosting = peer.hosting;
            peer.hosting = in.get() == 1;
            peer.internalPort = in.getInt();
            peer.internalAddress = new String(bytes(in, in.get() & 0xFF), StandardCharsets.UTF_8);
            connectTo = in.getInt();
            int payloadLength = in.getShort() & 0xFFFF;
            peer.payload = payloadLength == 0 ? null : bytes(in, payloadLength);
            peer.exposedAddress = packet.getAddress();
            peer.exposedPort = packet.getPort();
            peer.lastSeen = System.currentTimeMillis();
            if (!known) {
                peers.put(senderId, peer);
                log("peer " + senderId + " registered from " + describe(peer));
            } else if (wasHosting != peer.hosting) {
                log("peer " + senderId + (peer.hosting ? " hosts now" : " stopped hosting"));
            }
        } catch (BufferUnderflowException e) {
            log("malformed packet from " + packet.getAddress().getHostAddress() + ":" + packet.getPort());
            return;
        }

        send(peer, OWN_RECORD, peer);
        if (!peer.hosting) {
            for (Peer host : peers.values()) {
                if (host != peer && host.hosting) {
                    send(peer, PEER_RECORD, host);
                }
            }
        }
        if (connectTo != 0 && connectTo != peer.peerId) {
            Peer target = peers.get(connectTo);
            if (target != null) {
                send(peer, INTRODUCTION, target);
                send(target, INTRODUCTION, peer);
            }
        }
    }

    private synchronized void expire(long now) {
        for (Iterator<Peer> it = peers.values().iterator(); it.hasNext();) {
            Peer peer = it.next();
            if (now - peer.lastSeen > EXPIRY_MILLIS) {
                it.remove();
                log("peer " + peer.peerId + " dropped (silent)");
            }
        }
    }

    private static byte[] bytes(ByteBuffer in, int length) {
        if (length > in.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] array = new byte[length];
        in.get(array);
        return array;
    }

    /** Sends one record of {@code about} to {@code to}, as data type {@code type}, from peer id 0. */
    private void send(Peer to, byte type, Peer about) throws IOException {
        byte[] exposed = about.exposedAddress.getHostAddress().getBytes(StandardCharsets.UTF_8);
        byte[] internal = about.internalAddress.getBytes(StandardCharsets.UTF_8);
        int payloadLength = about.payload == null ? 0 : about.payload.length;

        ByteBuffer out = sendBuffer;
        out.clear();
        out.put((byte) 0);
        out.putInt(0);
        out.put(type);
        int lengthAt = out.position();
        out.putShort((short) 0);
        int start = out.position();
        out.put((byte) (about.hosting ? 1 : 0));
        out.putInt(about.peerId);
        out.putInt(about.exposedPort);
        out.put((byte) exposed.length);
        out.put(exposed);
        out.putInt(about.internalPort);
        out.put((byte) internal.length);
        out.put(internal);
        out.putShort((short) payloadLength);
        if (payloadLength > 0) {
            out.put(about.payload);
        }
        out.putShort(lengthAt, (short) (out.position() - start));
        socket.send(new DatagramPacket(out.array(), out.position(), to.exposedAddress, to.exposedPort));
    }

    private static String describe(Peer peer) {
        return peer.exposedAddress.getHostAddress() + ":" + peer.exposedPort
                + " (internal " + peer.internalAddress + ":" + peer.internalPort + ")";
    }

    private static void log(String message) {
        System.out.println("[MediationServer] " + message);
    }

    /**
     * Starts the stand-in and serves until the process ends. Arguments: [port [bind address]];
     * the port defaults to the system property "mediation.port", else 9000; the address to all
     * interfaces.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("mediation.port", DEFAULT_PORT);
        InetAddress address = args.length > 1 ? InetAddress.getByName(args[1]) : null;
        MediationServer server = new MediationServer(address, port);
        log("listening on " + (address == null ? "*" : address.getHostAddress()) + ":" + server.getPort());
        server.running = true;
        server.run();
    }
}
