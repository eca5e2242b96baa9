/*
 * Holds one datagram's header and body and defines the wire format. read parses a received buffer,
 * write lays out the same fields, and send writes into a scratch buffer and sends it to address
 * and port. The layout is a mode byte and a 4-byte id, then a 4-byte sequence for every mode
 * except MODE_RAW. Non-control modes add a data type byte, a 2-byte length and the body.
 * Multi-byte fields follow the ByteBuffer's order, which is big-endian for the buffers allocated
 * in this package.
 */
package app.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Packet {
    /**
     * The transient fields are local metadata and are not part of the wire layout.
     */
    public transient InetAddress address;
    public transient int port;
    public transient float roundTrip;
    public transient float receiveTime;
    public transient boolean dropped;
    public transient Object payload;

    /**
     * On the wire this holds the peer id that NetPeer uses as the connection key.
     */
    public int messageId;

    public byte mode;
    public int sequence;

    public byte dataType;
    public byte[] data;
    public int dataLength;

    public static boolean isControl(byte mode) {
        return (mode & NetConfig.MODE_CHANNEL_CONTROL) == NetConfig.MODE_CHANNEL_CONTROL;
    }

    public static boolean isAcknowledged(byte mode) {
        return (mode & NetConfig.MODE_CHANNEL_ACKNOWLEDGED) == NetConfig.MODE_CHANNEL_ACKNOWLEDGED;
    }

    public static boolean isOrdered(byte mode) {
        return (mode & NetConfig.MODE_CHANNEL_ORDERED) == NetConfig.MODE_CHANNEL_ORDERED;
    }

    public static boolean isRaw(byte mode) {
        return mode == NetConfig.MODE_RAW;
    }

    public void read(java.nio.ByteBuffer buf) throws ProtocolException {
        mode = buf.get();
        // Values 0 to 4 pass, including 3 (ordered plus acknowledged); anything else, including
        // negative bytes, is rejected.
        if (mode < 0 || mode > NetConfig.MODE_CHANNEL_CONTROL) {
            throw new ProtocolException("Invalid mode " + mode);
        }

        messageId = buf.getInt();

        // A control packet ends after its sequence: 9 bytes in all, with no data type or body.
        if (isControl(mode)) {
            sequence = buf.getInt();
            return;
        }

        if (!isRaw(mode)) {
            sequence = buf.getInt();
        }

        dataType = buf.get();
        // The header before the body is 8 bytes for a raw packet and 12 for an ordered or
        // acknowledged one.
        dataLength = buf.getShort();

        // The length is a signed short, so a body of 32768 bytes or more reads as negative and is
        // rejected.
        if (dataLength < 0) {
            throw new ProtocolException("Invalid dataLength=" + dataLength);
        }

        data = new byte[dataLength];
        buf.get(data);
    }

    public int send(DatagramSocket socket, java.nio.ByteBuffer buffer, DatagramPacket packet) throws IOException {
        buffer.clear();
        // send always puts messageId in the id slot, while write itself takes the id as a
        // parameter.
        write(messageId, buffer);

        byte[] array = buffer.array();
        int len = buffer.position();

        packet.setAddress(address);
        packet.setPort(port);
        // setData points the packet at the whole backing array, and setLength then limits it to
        // the bytes written.
        packet.setData(array);
        packet.setLength(len);

        socket.send(packet);

        return len;
    }

    public void write(int peerId, java.nio.ByteBuffer buffer) {
        buffer.put(mode);
        buffer.putInt(peerId);

        if (isControl(mode)) {
            buffer.putInt(sequence);
            return;
        }

        if (!isRaw(mode)) {
            buffer.putInt(sequence);
        }

        buffer.put(dataType);
        // The cast keeps 16 bits, so dataLength must stay within 0..32767 for read to accept it.
        buffer.putShort((short) dataLength);
        buffer.put(data, 0, dataLength);
    }

    @Override
    public String toString() {
        return "MessagePacket{id=" + messageId +
                ", mode=" + mode +
                ", sequence=" + sequence +
                ", address=" + address +
                ", port=" + port +
                ", dataType=" + dataType +
                ", dataLength=" + dataLength +
                '}';
    }
}
