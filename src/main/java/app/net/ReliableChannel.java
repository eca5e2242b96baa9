package app.net;

import java.net.InetAddress;
import java.util.List;

/**
 * The raw channel (mode 0, no sequence number): Sender.send and the mediation packets go here.
 * A packet leaves at once in transmit; received packets are handed on in the order they came.
 */
public class ReliableChannel extends AbstractChannel {

    public ReliableChannel(int channelId, ChannelReceiver receiver) {
        super(channelId, receiver);
    }

    /** Nothing waits here: transmit has sent every packet already. */
    @Override
    public void flush() {
    }

    @Override
    public void enqueue(Packet message) {
        pending.add(message);
    }

    @Override
    public void drain(List<Packet> outbox) {
        synchronized (pending) {
            outbox.addAll(pending);
            pending.clear();
        }
    }

    @Override
    public void transmit(InetAddress address, int port, byte dataType, byte[] data, int length) {
        send(packet(NetConfig.MODE_RAW, address, port, dataType, data, length));
    }

    /** A packet from this peer (messageId = channelId, the sender's peer id) to address:port. */
    protected Packet packet(byte mode, InetAddress address, int port, byte dataType, byte[] data, int length) {
        Packet msg = new Packet();
        msg.mode = mode;
        msg.messageId = channelId;
        msg.address = address;
        msg.port = port;
        msg.dataType = dataType;
        msg.data = data;
        msg.dataLength = length;
        return msg;
    }
}
