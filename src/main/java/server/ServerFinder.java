/*
 * Discovers game servers among the peers the mediation client has seen, and joins a chosen one.
 * scan decodes each peer's payload into a ServerInfo cached by peer id, applies an optional filter
 * and skips replies carrying this finder's token. ping then joins a returned ServerInfo. Decoding
 * shares one 512-byte buffer, reader and codec, so scans on the same finder must not overlap.
 */
package server;

import net.ixvevel.JoinRequest;

import math.GameMath;

import app.io.ByteBufferReader;

import app.codec.LevelDataCodec;
import app.game.GameController;
import app.mediation.MediationClient;
import app.mediation.MediationPeer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerFinder {

    private final Map<Integer, ServerInfo> servers = Collections.synchronizedMap(new HashMap<>());
    /**
     * Reused across scans: scan clears this list, refills it and returns it, so a list a caller
     * keeps changes on the next scan.
     */
    private final List<ServerInfo> results = new ArrayList<>();

    private final ByteBuffer buffer = ByteBuffer.allocate(512);
    private final LevelDataCodec encoder = new LevelDataCodec();
    private final ByteBufferReader reader = new ByteBufferReader(buffer);
    /**
     * Set once per finder; any pong whose pingId equals this value is left out of scan results.
     */
    public final short token = (short) GameMath.randomRange(Short.MIN_VALUE, Short.MAX_VALUE);

    public List<ServerInfo> scan(ServerFilter filter) {
        results.clear();
        try {
            final MediationClient mediationClient = GameController.startMediation();
            for (MediationPeer peer : mediationClient.getRecentPeers()) {
                // skip peers without a payload
                if (peer.payload == null) {
                    continue;
                }
                // get the ServerInfo for the currently scanning peer
                ServerInfo serverInfo = servers.get(peer.peerId);
                // Entries stay in the cache across scans, including those for peers that are later
                // filtered out.
                if (serverInfo == null) {
                    serverInfo = new ServerInfo(peer);
                    servers.put(peer.peerId, serverInfo);
                }

                // decode the peer info into our pong data
                buffer.clear();
                // The payload must fit in the 512-byte buffer; flip then sets the limit to the
                // payload length and the position to zero for the reader.
                buffer.put(peer.payload);
                buffer.flip();

                encoder.read(serverInfo.pong, reader, 1);
                // assign the current peer again to update exposing info
                serverInfo.server = peer;
                // if they do not match the filter ignore the server
                if (filter != null && !filter.accept(serverInfo)) {
                    continue;
                }

                // skip pongs that carry our own token
                if (serverInfo.pong.pingId != token) {
                    results.add(serverInfo);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return results;
    }

    public void ping(ServerInfo serverInfo, JoinRequest joinRequest) {
        try {
            // target the selected server
            final MediationClient mediationClient = GameController.startMediation();
            mediationClient.setTargetPeer(serverInfo.server);

            // The target peer is already set when a missing session ends the call early.
            if (GameController.errorHandler.getSession() == null) {
                GameController.errorHandler.onNoSession();
                return;
            }

            // local pinging can use the internal address, always
            boolean localPeer = mediationClient.matchesNetwork(serverInfo.server);
            // Peers on the same network are joined at their internal address and port, all others
            // at the exposed ones.
            if (localPeer) {
                GameController.joinSession(0, serverInfo.server.internalAddress, serverInfo.server.internalPort, joinRequest);
            } else {
                GameController.joinSession(0, serverInfo.server.exposedAddress, serverInfo.server.exposedPort, joinRequest);
            }
        } catch (Exception e) {
            // Exceptions from setTargetPeer or joinSession go to the error handler instead of
            // reaching the caller.
            GameController.errorHandler.report(e);
        }
    }

    public interface ServerFilter {

        boolean accept(ServerInfo roomEntry);
    }
}
