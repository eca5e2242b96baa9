/*
 * Adds typed messages on top of NetPeer. The send methods serialize an object with the Serializer
 * at its data type index and pass the bytes to a connection; incoming packets are decoded into
 * payloads as they arrive. dispatchAll later drains the connections and hands each payload to the
 * Dispatcher at the same index. Failures in decoding, sending or dispatching go to reportError
 * instead of to the caller.
 */
package app.net;

import logging.Logger;
import app.io.ByteBufferReader;
import app.io.ByteBufferWriter;

import java.io.IOException;

public class MessengerPeer extends NetPeer implements NetPeer.PacketFilter {
    private final Serializer<?>[] serializers;
    private final Dispatcher<?>[] dispatchers;
    /**
     * Each buffer backs one reader or writer, so each serves one message at a time.
     */
    private final java.nio.ByteBuffer receiveBuffer;
    private final java.nio.ByteBuffer sendBuffer;
    private final ByteBufferReader reader;
    private final ByteBufferWriter writer;
    private final int protocolVersion;

    private ErrorHandler errorHandler;

    public MessengerPeer(int peerId, ChannelReceiver channel, Serializer<?>[] serializers, Dispatcher<?>[] dispatchers, int protocolVersion) {
        super(peerId, channel);
        this.serializers = serializers;
        this.dispatchers = dispatchers;
        this.receiveBuffer = java.nio.ByteBuffer.allocate(NetConfig.BUFFER_SIZE);
        this.sendBuffer = java.nio.ByteBuffer.allocate(NetConfig.BUFFER_SIZE);
        this.reader = new ByteBufferReader(receiveBuffer);
        this.writer = new ByteBufferWriter(sendBuffer);
        this.protocolVersion = protocolVersion;

        // Registering itself as the filter makes accept run before a connection is created for a
        // packet.
        setFilter(this);
    }

    private Object decode(Packet msg) throws ProtocolException {
        // Control packets carry no data type or body, so their payload is null.
        if ((msg.mode & NetConfig.MODE_CHANNEL_CONTROL) == NetConfig.MODE_CHANNEL_CONTROL) {
            return null;
        }

        // accept already drops negative data types, so indexes here fall in 0..127; an index past
        // the array end throws and is caught in handlePacket.
        Serializer serializer = serializers[msg.dataType];
        Dispatcher dispatcher = dispatchers[msg.dataType];

        if (serializer == null) {
            throw new ProtocolException("Serializer not found for data type: " + msg.dataType);
        }

        if (dispatcher == null) {
            throw new ProtocolException("Dispatcher not found for data type: " + msg.dataType);
        }

        // The body is flipped so the reader sees exactly the packet's data. A body over
        // NetConfig.BUFFER_SIZE bytes overflows the buffer, and that error is reported through
        // handlePacket.
        receiveBuffer.clear();
        receiveBuffer.put(msg.data);
        receiveBuffer.flip();

        Object message = dispatcher.create();

        try {
            // A body shorter than the serializer expects surfaces as BufferUnderflowException and
            // is wrapped like an I/O failure.
            serializer.read(message, reader, protocolVersion);
        } catch (IOException | java.nio.BufferUnderflowException e) {
            throw new ProtocolException("Failed to read message content (" + serializer.getClass().getSimpleName() + ")", e);
        }
        return message;
    }

    private void reportError(Throwable e, Packet msg) {
        // The handler runs before the log line; msg is null for send failures.
        if (errorHandler != null) errorHandler.onError(e, msg);
        Logger.log.error("[MessengerPeer] failed to process " + msg, e);
    }

    /**
     * The message is written from position 0, and sendBuffer.position() passes on its length. An
     * unknown peerId is ignored by NetPeer.deliver.
     */
    public <T> void sendUnreliable(int peerId, int dataType, T message) {
        try {
            Serializer<T> s = (Serializer<T>) serializers[dataType];
            sendBuffer.clear();
            s.write(message, writer);
            deliver(NetConfig.MODE_CHANNEL_ORDERED, peerId, (byte) dataType, sendBuffer.array(), sendBuffer.position());
        } catch (IOException e) {
            reportError(e, null);
        }
    }

    public <T> void sendReliable(int peerId, int dataType, T message) {
        try {
            Serializer<T> s = (Serializer<T>) serializers[dataType];
            sendBuffer.clear();
            s.write(message, writer);
            deliver(NetConfig.MODE_RAW, peerId, (byte) dataType, sendBuffer.array(),
                    sendBuffer.position());
        } catch (IOException e) {
            reportError(e, null);
        }
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public boolean accept(Packet msg) {
        // Control packets never read a data type, so they keep 0 and pass.
        return msg.dataType >= 0;
    }

    @Override
    protected void handlePacket(Connection peer, Packet msg) {
        try {
            // payload is set before the packet reaches its channel, so dispatchAll finds it
            // already decoded; a failure here keeps the packet out of the channels.
            msg.payload = decode(msg);
            super.handlePacket(peer, msg);
        } catch (Throwable e) {
            reportError(e, msg);
        }
    }

    public Sender getSender(int peerId) {
        Connection connection = getConnection(peerId);

        if (connection == null) {
            throw new IllegalStateException("Connection not found " + peerId);
        }

        return new ConnectionSender(this, connection);
    }

    public void dispatchAll() {
        // The returned list is NetPeer's reused outbox, so this loop must finish before the next
        // collectOutgoing. A missing connection throws and is reported like any dispatch failure.
        for (Packet msg : collectOutgoing()) {
            try {
                Connection connection = getConnection(msg.messageId);
                Sender sender = connection.getListener();
                // The Sender is created on first use and cached on the connection.
                if (sender == null) {
                    sender = getSender(connection.getId());
                    connection.setListener(sender);
                }

                ((Dispatcher<Object>) dispatchers[msg.dataType]).dispatch(sender, msg, msg.payload);
            } catch (Throwable e) {
                reportError(e, msg);
            }
        }
    }

    public interface ErrorHandler {
        void onError(Throwable e, Packet msg);
    }
}
