/*
 * Hosts game connections as a MessengerPeer on the given socket and advertises the game through a
 * MediationClient that is started in the constructor. GameLoop calls tick on every pass. About
 * once a second, tick serializes Game.gameState and hands the bytes to the relay as its payload.
 * It then dispatches received messages and, when heartbeats are enabled, pings every 10 seconds.
 * close stops the peer, its channel and the relay together.
 */
package game.server;

import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;

import logging.Logger;
import app.codec.LevelDataCodec;
import app.io.ByteBufferWriter;
import app.mediation.MediationClient;
import app.net.ChannelReceiver;
import app.net.Connection;
import app.net.Heartbeat;
import app.net.MessengerPeer;
import app.net.NetPeer;
import app.net.Packet;
import app.codec.Codecs;
import net.ixvevel.Identified;
import server.dispatch.HandlerRegistry;
import game.players.PlayerSlot;

public class GameServer extends MessengerPeer implements NetPeer.ConnectionListener, MessengerPeer.ErrorHandler {

    /**
     * Reused for every payload; bufferWriter writes the serialized game state into it.
     */
    private final ByteBuffer buffer = ByteBuffer.allocate(512);
    private final LevelDataCodec serializer = new LevelDataCodec();
    private final ByteBufferWriter bufferWriter = new ByteBufferWriter(buffer);
    private final MediationClient relay;
    private boolean started;

    /**
     * Starting at 1 makes the first tick publish a payload at once; heartbeats first fire after 10
     * seconds.
     */
    private float tickTimer = 1f;
    private float heartbeatTimer = 10f;

    public GameServer(final int maxConnections, final DatagramSocket socket) {
        super(maxConnections, new ChannelReceiver(socket), Codecs.defaults(), HandlerRegistry.createHandlers(), 7);
        setListener(this);
        setErrorHandler(this);
        relay = new MediationClient(app.game.GameController.mediationHost(), app.game.GameController.mediationPort(), getChannel());
        relay.setHosting(true);
        relay.start();
        started = true;
    }

    public void tick(final float dt) {
        // Resetting to 0 rather than subtracting 1 drops any leftover time, so publishing drifts
        // slightly later than once per second.
        if((tickTimer += dt) >= 1f) {
            tickTimer = 0;
            if(relay.isRunning()) {
                try {
                    buffer.clear();
                    serializer.write(Game.gameState, bufferWriter);
                    // After the write, position is the byte count; flip then rewinds so get copies
                    // exactly those bytes.
                    byte[] data = new byte[buffer.position()];
                    buffer.flip();
                    buffer.get(data);
                    relay.setPayload(data);
                } catch (final IOException e) { Logger.logger.error("[GameServer] render", e); }
            }
        }
        dispatchAll();

        final Heartbeat heartbeat = Logger.heartbeat;
        if (heartbeat.enabled && (heartbeatTimer -= dt) < 0f) {
            heartbeatTimer = 10f;
            heartbeat.client.ping("server");
        }
    }

    @Override
    public void onConnected(final Connection connection) {
        Logger.logger.info("[GameServer] Client connected: " +  connection.getId());
    }

    @Override
    public void onDisconnected(final Connection connection) {
        // Only a connection with a registered player triggers a broadcast of its unit id; any
        // other connection just returns.
        final PlayerSlot p = Game.entities.removePlayer(connection.getId());
        if (p == null) return;
        Game.entities.broadcast (2, new Identified(p.unit.id));
        Logger.logger.info("[GameServer] Client disconnected: " +  connection.getId() + " token=" + p.name);
    }

    /**
     * Failures tied to a packet are logged and reported but leave the server running.
     */
    @Override
    public void onError(final Throwable e, Packet packet) {
        Logger.logger.error("[GameServer] error " + packet, e);
        Game.analytics.reportError(e);
    }

    @Override
    public void onStopped() {
        Logger.logger.info("[GameServer] onPeerSocketClose");
    }

    @Override
    public void onError(final Throwable error) {
        Logger.logger.error("[GameServer] peer socket failed", error);
        Game.analytics.reportError(error);
        // A socket failure closes the server only while started, so it does not close a second
        // time after close has already run.
        if(started) {
            close();
        }
    }

    @Override
    public void close() {
        super.close();
        started = false;
        getChannel().stop();
        relay.stop();
        Logger.logger.info("[GameServer] stopped");
    }
}
