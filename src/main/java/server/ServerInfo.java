/*
 * Pairs a mediation peer with the pong decoded from its payload; scan reassigns server on each
 * pass and decodes into the same final pong object.
 */
package server;

import net.ixvevel.Pong;

import app.mediation.MediationPeer;

public class ServerInfo {

    public MediationPeer server;
    public final Pong pong = new Pong();

    public ServerInfo(MediationPeer server) {
        this.server = server;
    }

    @Override
    public String toString() {
        return "ServerInfo{" +
                "address='" + server.exposedAddress + '\'' +
                ", port=" + server.exposedPort +
                ", pong=" + pong +
                '}';
    }
}
