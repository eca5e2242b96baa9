/*
 * Supplies an empty payload for MessengerPeer to fill through a Serializer, then receives the
 * filled payload together with its packet and a reply Sender.
 */
package app.net;

public interface Dispatcher<T> {
    public T create();

    void dispatch(Sender sender, Packet packet, T payload);
}
