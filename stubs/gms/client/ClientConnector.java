// Stand-in for the play-services-games-v2 connector of the shared client (internal, not served).
package gms.client;

import android.app.Application;

final class ClientConnector {
    final Application application;
    final t3.p_2 popups;
    final ClientComponents components;

    ClientConnector(Application application, t3.p_2 popups, ClientComponents components) {
        this.application = application;
        this.popups = popups;
        this.components = components;
    }
}
