/*
 * Keeps one connection per remote peer id on top of a single ChannelReceiver. onPacket, called
 * from the receiver's loop, filters each packet, creates a connection the first time its messageId
 * appears and passes the packet to handlePacket. collectOutgoing drains and flushes the live
 * connections into one outbox. It also drops connections whose last packet is older than timeout
 * and tells the ConnectionListener. deliver sends bytes to a known connection.
 */
package app.net;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class NetPeer implements ChannelReceiver.PacketListener {
    protected final int peerId;
    private final ChannelReceiver channel;
    /**
     * Keyed by the peer id that each packet carries in messageId.
     */
    private final IntMap<Connection> connections = new IntMap<>();
    /**
     * Scratch list that lets expired ids be removed after the walk over connections, not during
     * it.
     */
    private final IntArray expiredIds = new IntArray();
    private final List<Packet> outbox = new ArrayList<>();
    private PacketFilter filter;

    private ConnectionListener listener;

    /**
     * Span of Logger.time without a packet before a connection expires; it is separate from
     * NetConfig.timeout.
     */
    private float timeout = 5;

    public NetPeer(int peerId, ChannelReceiver channel) {
        this.peerId = peerId;
        this.channel = channel;
        channel.addListener(this);
    }

    private void log(String message) {
    }

    public interface PacketFilter {
        boolean accept(Packet msg);
    }

    @Override
    public void onError(IOException e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onPacket(Packet msg) {
        // A filtered packet never creates a connection and never refreshes lastReceived.
        if (filter != null && !filter.accept(msg)) {
            return;
        }

        Connection connection = connections.get(msg.messageId);
        if (connection == null) {
            // New
            connection = new Connection(msg.messageId, peerId, channel, msg.address, msg.port);
            connections.put(msg.messageId, connection);
            log("new connection " + connection + " <- " + msg);

            if (listener != null) {
                listener.onConnected(connection);
            }
        }

        // Subclasses override handlePacket; MessengerPeer decodes the payload there first.
        handlePacket(connection, msg);
    }

    @Override
    public void onStop() {
        if (listener != null) {
            listener.onStopped();
        }
    }

    public void connect(int peerId, InetAddress address, int port) {
        // An existing connection under the same id is replaced by one with fresh channels.
        Connection peer = new Connection(peerId, this.peerId, channel, address, port);
        connections.put(peerId, peer);

        log("connected to: " + peer);
    }

    public Connection getConnection(int peerId) {
        return connections.get(peerId);
    }

    public interface ConnectionListener {
        void onConnected(Connection peer);

        void onDisconnected(Connection peer);

        void onStopped();

        void onError(Throwable e);
    }

    public ChannelReceiver getChannel() {
        return channel;
    }

    public DatagramSocket getSocket() {
        return channel.getSocket();
    }

    public boolean isTimedOut(int peerId) {
        Connection peer = connections.get(peerId);
        // An unknown id counts as timed out.
        return peer == null || peer.isTimedOut(timeout);
    }

    protected void handlePacket(Connection connection, Packet msg) {
        connection.handle(msg);
    }

    public List<Packet> collectOutgoing() {
        // outbox is reused across calls, so the returned list holds only until the next call.
        outbox.clear();
        expiredIds.clear();

        for (Connection peer : connections.values()) {
            if (peer.isTimedOut(timeout)) {
                expiredIds.add(peer.getId());
            } else {
                // Packets are drained before update flushes that connection's channels.
                peer.collectOutgoing(outbox);
                peer.update();
            }
        }

        // Each expired connection is removed and reported through onDisconnected.
        for (int i = 0; i < expiredIds.size; i++) {
            int id = expiredIds.get(i);

            log("connection expired: " + id);

            Connection peer = connections.remove(id);
            if (peer != null && listener != null) {
                listener.onDisconnected(peer);
            }
        }

        // Refreshes the receiver's cached log level once per collection pass.
        channel.resetLogLevel();

        return outbox;
    }

    public void deliver(byte mode, int connectionId, byte dataType, byte[] array, int length) {
        Connection peer = connections.get(connectionId);

        if (peer == null) {
            // Sending to an unknown or expired id does nothing.
            return;
        }

        peer.deliver(mode, dataType, array, length);
    }

    public void setFilter(PacketFilter filter) {
        this.filter = filter;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void setTimeout(float timeout) {
        this.timeout = timeout;
    }

    public void close() {
        // This only stops packet delivery to this peer; the receiver thread and its socket keep
        // running.
        channel.removeListener(this);
    }

}
