package app.net;

public interface Sender {
    <T> void sendReliable(int dataType, T message);

    <T> void sendUnreliable(int dataType, T message);
}
