/*
 * Runs the client side of a network game session. connect builds a MessengerPeer on
 * GameController's peer socket, registers this object for connection and error callbacks, connects
 * to the resolved host, sends the join request reliably and starts a heartbeat thread that pings
 * the peer, sleeping two seconds between pings. The game thread calls tick or updateAndCheckIdle
 * to dispatch incoming messages, and the join answer handed to handleJoinResponse fills joined,
 * responseCode and errorMessage and, on success, loads the level and scene into GameController.
 * stop clears the volatile running flag shared with the heartbeat thread and closes the
 * connection. The heartbeat thread then exits and posts GameController.onSessionStopped back to
 * the application thread.
 */
package app.game2;

import app.assets.TerrainCache;
import app.codec.Codecs;
import app.game.GameController;
import logging.Logger;
import app.net.Connection;
import app.net.MessengerPeer;
import app.net.NetPeer;
import app.net.Packet;
import app.net.Sender;
import app.sprite.SpriteRegistry;
import game.world.TileMap;
import java.net.InetAddress;
import net.ixvevel.JoinRequest;
import net.ixvevel.Lobby;
import net.ixvevel.Ping;
import com.badlogic.gdx.Gdx;

public class GameSession implements NetPeer.ConnectionListener, MessengerPeer.ErrorHandler, Runnable {
  private final int protocolVersion;
  private MessengerPeer connection;
  /**
   * One Ping object is reused for every heartbeat; only its counter changes between sends.
   */
  private final Ping heartbeat = new Ping();
  /**
   * Set in connect; getPeer, the heartbeat and the idle check all address this peer, so connect
   * must run before any of them.
   */
  private int peerId; // index of the target peer
  private String host;
  private int port;
  /**
   * Volatile because stop may run on the game thread while the heartbeat thread reads it; it
   * starts true so the heartbeat loop runs as soon as connect starts the thread.
   */
  private volatile boolean running = true;
  private boolean localHost;

  // join game response data
  public boolean joined;
  /**
   * Holds the kind of the last join answer; joined is true only after a kind of 2 whose level and
   * map were both found.
   */
  public byte responseCode;
  public String errorMessage;


  public GameSession(int protocolVersion) {
    this.protocolVersion = protocolVersion;
  }

  @Override public void onConnected(Connection client) {
    Logger.log.info("[GameSession] onClientConnect " + client);
  }

  @Override public void onDisconnected(Connection client) {
    Logger.log.info("[GameSession] onClientDisconnect " + client);
  }

  /**
   * Only usable after connect, since connection is null until then.
   */
  public Sender getPeer() {
    return connection.getSender(peerId);
  }

  public boolean isLocalHost() {
    return localHost;
  }

  /**
   * An error tied to a packet is reported and ends the whole session through
   * GameController.stopSession, not just this object.
   */
  @Override public void onError(Throwable err, Packet p) {
    GameController.errorHandler.report(err);
    GameController.stopSession("error");
  }

  @Override public void onStopped() {
    Logger.log.info("[GameSession] onPeerSocketClose");
  }

  @Override public void onError(Throwable err) {
    Logger.log.error("[GameSession] onPeerSocketFail", err);
    GameController.errorHandler.report(err);
    // Once running is false the session has already stopped, so a late socket failure does not run
    // stop a second time.
    if (running) {
      stop();
    }
  }

  /** Connects to the server */
  public void connect(int peerIndex, String host, int port, JoinRequest req) throws java.net.SocketException, java.net.UnknownHostException {
    // Any checked exception from socket setup or host lookup leaves through rethrowUnchecked as
    // the same object, so callers can still catch the SocketException or UnknownHostException
    // declared above.
    try {
      this.host = host;
      this.port = port;

      connection = new MessengerPeer(protocolVersion, GameController.getPeerSocket(),
          Codecs.defaults(), SpriteRegistry.createSprites(), 7);
      // Listener and error handler are registered before connect, so callbacks raised while
      // connecting already reach this session.
      connection.setListener(this);
      connection.setErrorHandler(this);

      // Only the exact string localhost sets the flag; a numeric loopback address leaves it false.
      localHost = "localhost".equals(host);
      peerId = peerIndex;
      var address = InetAddress.getByName(host);
      connection.connect(peerIndex, address, port);

      // Sends the join request on first connect
      connection.sendReliable(peerIndex, 1, req);

      // start Heartbeat thread
      new Thread(this).start();
    } catch (Throwable e) {
      // rethrowUnchecked always throws, so this throw never runs; it only tells the compiler that
      // the method ends here.
      throw rethrowUnchecked(e);
    }
  }

  public void tick(float timeout) {
    // Same dispatch as updateAndCheckIdle, without the idle check.
    connection.setTimeout(timeout);
    connection.dispatchAll();
  }

  /** Processes join response message */
  public void handleJoinResponse(Lobby res) {
    responseCode = res.kind;
    // Reset first, so a failing answer after an earlier success leaves joined false.
    joined = false;

    // 2: authorized, 4: internal error, 1: server loading, 3: access denied
    if (responseCode == 2) {
      Logger.log.notice("Authorized to join the game char id: " + res.amount);
      GameController.selectedIndex = res.amount;
      GameController.currentMap = res.label;

      // The level is started before the terrain is looked up, so a missing map throws after
      // startLevel has already run, leaving joined false.
      var level = GameController.mapRegistry.findLevel(GameController.currentMap);
      if (level == null) throw new IllegalStateException("Level not found: " + res.label);
      GameController.gameRunner.startLevel(level);

      TileMap map;
      map = TerrainCache.getTerrain(res.label);

      if (map == null) throw new IllegalStateException("Map not found: " + res.label);
      // joined is set last, only after the scene exists.
      GameController.world = new GameScene(map);
      joined = true;

    } else if (responseCode == 4) {
      Logger.log.notice("Failed to join, internal error: " + res.detail);
      errorMessage = res.detail;

    } else if (responseCode == 1) {
      Logger.log.notice("Server is loading: " + res.detail);
      // Codes 1 and 3 store a localized detail, while code 4 stores the detail unchanged.
      errorMessage = Logger.localize(res.detail);

    } else if (responseCode == 3) {
      Logger.log.notice("Access denied: " + res.detail);
      errorMessage = Logger.localize(res.detail);

    } else {
      Logger.log.notice("Invalid response code: " + res.kind);
      errorMessage = "Invalid response code";
    }
  }

  public void updateAndCheckIdle(float timeout) {
    connection.setTimeout(timeout);
    connection.dispatchAll();
    // The idle stop applies only while running, outside an active GameController session, and when
    // the peer has timed out.
    if (running && !GameController.inSession && connection.isTimedOut(peerId)) {
      Logger.log.info("[GameSession] idle timeout, will stop");
      stop();
    }
  }

  /** Shutdown session */
  public void stop() {
    Logger.log.info("[GameSession] stop");
    joined = false;
    // Clearing running lets the heartbeat loop end after its current sleep, up to two seconds
    // later.
    running = false;
    connection.close();
  }

  /** Heartbeat thread that sends ping to server every 2000ms */
  @Override public void run() {
    while (running) {
      // The counter is a short, so after 32767 it wraps to -32768.
      heartbeat.value = (short) (heartbeat.value + 1);
      connection.sendReliable(peerId, 102, heartbeat);
      try {
        Thread.sleep(2000L);
      } catch (InterruptedException e) {
        Logger.log.error("[GameSession] heartbeat thread interrupted", e);
      }
    }

    Logger.log.info("[GameSession] heartbeat thread stopped");
    // postRunnable runs onSessionStopped on the libGDX application thread, not on this heartbeat
    // thread.
    Gdx.app.postRunnable(new Runnable() {
      @Override public void run() {
        GameController.onSessionStopped();
      }
    });
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // At the call site T is inferred as an unchecked type and the cast is erased, so the original
    // throwable is thrown unchanged without being declared.
    throw (T) thrown;
  }

  /** StatsDispatcher's name for handleJoinResponse (the join answer, type 3). */
  public void applyLobby(Lobby res) {
    handleJoinResponse(res);
  }

  /**
   * The server let this player go (type 2 with the selected id, as its stop and a battle's end send
   * every player): the session stops, so the menu comes back.
   */
  public void refresh() {
    // Stopping clears running, so the heartbeat thread ends and posts onSessionStopped.
    stop();
  }
}
