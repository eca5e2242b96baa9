// Stand-in for the play-services-games-v2 client instance (internal, not served).
package gms.client;

import android.app.Application;

final class ClientInstanceImpl implements ClientInstance {
    final Application application;
    final t3.p_2 popups;
    final w3.b_2 clock;
    final ClientConnector connector;

    ClientInstanceImpl(Application application, t3.p_2 popups, w3.b_2 clock, ClientConnector connector) {
        this.application = application;
        this.popups = popups;
        this.clock = clock;
        this.connector = connector;
    }
}
