/*
 * Accepts Ping messages and ignores them: create supplies an empty instance, and dispatch has no
 * body.
 */
package app.net.dispatch;

import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import net.ixvevel.Ping;

public class ProfileDispatcher implements Dispatcher<Ping> {

    @Override
    public Ping create() {
        return new Ping();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, Ping message) {
    }
}
