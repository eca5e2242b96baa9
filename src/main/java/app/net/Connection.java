/*
 * Holds one remote peer's address and three channels, and routes both incoming packets and
 * outgoing payloads to a channel by their mode bits. The owning NetPeer drains the channels with
 * collectOutgoing, then flushes them with update, and expires the connection through isTimedOut,
 * which reads lastReceived.
 */
package app.net;

import logging.Logger;

import java.net.InetAddress;
import java.util.List;

public class Connection {
    private final AbstractChannel reliableChannel;
    private final AbstractChannel unorderedChannel;
    private final AbstractChannel orderedChannel;

    private final int id;
    private final InetAddress address;
    private final int port;
    /**
     * Set from Logger.time at construction and on every handled packet.
     */
    private float lastReceived;
    private Sender listener;

    public Connection(int peerId, int logLevel, ChannelReceiver channel, InetAddress address, int port) {
        this.id = peerId;
        this.address = address;
        this.port = port;

        this.reliableChannel = new ReliableChannel(logLevel, channel);
        this.unorderedChannel = new UnreliableChannel(logLevel, channel, false);
        this.orderedChannel = new UnreliableChannel(logLevel, channel, true);

        this.lastReceived = Logger.time;
    }

    public void update() {
        unorderedChannel.flush();
        reliableChannel.flush();
        orderedChannel.flush();
    }

    public Sender getListener() {
        return listener;
    }

    public int getId() {
        return id;
    }

    public boolean isTimedOut(float timeout) {
        // Example: with lastReceived 10 and timeout 5, the connection counts as timed out only
        // once Logger.time passes 15.
        return Logger.time > lastReceived + timeout;
    }

    /**
     * The checks run in order. Mode 0 goes to reliableChannel, any mode with bit 1 set (1 or 3)
     * goes to unorderedChannel, and mode 2 goes to orderedChannel. Mode 4 matches none and is not
     * queued, but it still refreshes lastReceived.
     */
    public void handle(Packet msg) {
        if (Packet.isRaw(msg.mode)) {
            reliableChannel.enqueue(msg);
        }
        else if (Packet.isOrdered(msg.mode)) {
            unorderedChannel.enqueue(msg);
        }
        else if (Packet.isAcknowledged(msg.mode)) {
            orderedChannel.enqueue(msg);
        }

        lastReceived = Logger.time;
    }

    public void collectOutgoing(List<Packet> outbox) {
        reliableChannel.drain(outbox);
        unorderedChannel.drain(outbox);
        orderedChannel.drain(outbox);
    }

    /**
     * Uses the same mode-to-channel mapping as handle: MODE_RAW reaches reliableChannel and
     * MODE_CHANNEL_ORDERED reaches unorderedChannel. A mode that matches none is sent nowhere.
     */
    public void deliver(byte mode, byte data, byte[] buffer, int length) {
        if (Packet.isRaw(mode)) {
            reliableChannel.transmit(address, port, data, buffer, length);
        }
        else if (Packet.isOrdered(mode)) {
            unorderedChannel.transmit(address, port, data, buffer, length);
        }
        else if (Packet.isAcknowledged(mode)) {
            orderedChannel.transmit(address, port, data, buffer, length);
        }
    }

    public void setListener(Sender listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "Connection{" + "id=" + id + ", port=" + port + '}';
    }
}
