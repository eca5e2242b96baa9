/*
 * Echoes each received Ping straight back to its sender as message type 102, with no access check.
 */
package server.dispatch;

import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import net.ixvevel.Ping;

public class ForwardHandler implements Dispatcher<Ping> {

    @Override
    public Ping create() {
        return new Ping();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, Ping forward) {
        client.send(102, forward);
    }
}
