/*
 * Binds one connection's id to MessengerPeer, so a dispatcher can answer a peer without knowing
 * its id. send goes out with MODE_RAW and sendUnreliable with MODE_CHANNEL_ORDERED.
 */
package app.net;

public class ConnectionSender implements Sender {
    private final Connection connection;
    private final MessengerPeer messenger;

    public ConnectionSender(MessengerPeer messenger, Connection connection) {
        this.messenger = messenger;
        this.connection = connection;
    }

    @Override
    public <T> void send(int dataType, T message) {
        messenger.sendReliable(connection.getId(), dataType, message);
    }

    @Override
    public <T> void sendUnreliable(int dataType, T message) {
        messenger.sendUnreliable(connection.getId(), dataType, message);
    }
}
