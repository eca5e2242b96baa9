package app.net;

import java.net.InetAddress;

/**
 * A sequenced channel: each packet carries a rising sequence number, a packet older than the
 * newest one received (late or repeated) is dropped, and nothing is sent again. Connection keeps
 * one for mode 1 (Sender.sendUnreliable) and one for mode 2, the acknowledged mode, which nothing
 * in the game sends; both work alike and differ only in the mode they put on the wire.
 */
public class UnreliableChannel extends ReliableChannel {
    private final byte mode;
    private int sentSequence;
    private int receivedSequence = -1;

    public UnreliableChannel(int channelId, ChannelReceiver receiver, boolean acknowledged) {
        super(channelId, receiver);
        this.mode = acknowledged ? NetConfig.MODE_CHANNEL_ACKNOWLEDGED : NetConfig.MODE_CHANNEL_ORDERED;
    }

    @Override
    public void enqueue(Packet message) {
        synchronized (pending) {
            if (message.sequence <= receivedSequence) {
                return;
            }
            receivedSequence = message.sequence;
            pending.add(message);
        }
    }

    @Override
    public void transmit(InetAddress address, int port, byte dataType, byte[] data, int length) {
        Packet msg = packet(mode, address, port, dataType, data, length);
        synchronized (this) {
            msg.sequence = sentSequence++;
            send(msg);
        }
    }
}
