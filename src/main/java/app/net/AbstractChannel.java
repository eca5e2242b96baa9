/*
 * Base for the per-connection channels. Each instance owns a scratch ByteBuffer and
 * DatagramPacket, and writes packets through the socket held by its ChannelReceiver. Subclasses
 * queue incoming packets with enqueue, hand them out in drain, send through transmit and flush,
 * and use send for the socket write.
 */
package app.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractChannel {
    protected final int channelId;
    protected final ChannelReceiver receiver;
    /**
     * Shared list that subclasses can use to hold packets; it is wrapped as synchronized, so each
     * single call locks the list.
     */
    protected final List<Packet> pending = Collections.synchronizedList(new ArrayList<Packet>());

    private final java.nio.ByteBuffer buffer;
    private final DatagramPacket packet;
    private final byte[] data;

    private IOException lastError;

    public AbstractChannel(int channelId, ChannelReceiver receiver) {
        this.channelId = channelId;
        this.receiver = receiver;
        this.buffer = java.nio.ByteBuffer.allocate(NetConfig.BUFFER_SIZE);
        this.data = new byte[NetConfig.BUFFER_SIZE];
        this.packet = new DatagramPacket(data, data.length);
    }

    /**
     * Writes msg under a lock on buffer because buffer and packet are reused for every send.
     * Returns the byte count from Packet.send, or 0 when the write throws.
     */
    protected int send(Packet msg) {
        try {
            synchronized (buffer) {
                return msg.send(receiver.getSocket(), buffer, packet);
            }
        } catch (IOException e) {
            // The failure is kept in lastError and printed only while the receiver runs, so errors
            // after stop has closed the socket stay quiet.
            lastError = e;

            if (receiver.isRunning()) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    public abstract void flush();

    public abstract void enqueue(Packet message);

    public abstract void drain(List<Packet> outbox);

    public abstract void transmit(InetAddress address, int port, byte dataType, byte[] data, int length);
}
