/*
 * Reply handle given to dispatchers; both methods take a data type index and the message to
 * serialize.
 */
package app.net;

public interface Sender {
    <T> void send(int dataType, T message);

    <T> void sendUnreliable(int dataType, T message);
}
