/*
 * Holds the game's shared state in static fields, with static helpers used by screens, networking
 * and the HUD. Starting or joining a game passes through runWhenReady, which checks that the
 * chosen character is owned before the action runs. joinSession opens a GameSession and switches
 * to the game screen, and onSessionStopped resets the session fields and disposes the world. The
 * coin ledger methods credit amounts under keys and close the ledger after each write. The
 * mediation client and peer UDP socket are created lazily and kept until their stop methods clear
 * them.
 */
package app.game;

import app.achievement.AchievementLoader;
import app.callbacks.Callbacks;
import collectibles.CollectibleTracker;
import app.console.MessageLog;
import app.control.WorldUpdater;
import app.creative.CreativeMode;
import editor.BuyCharDialog;
import app.dna.DnaRegistry;
import app.event.ObjectiveEvent;
import app.game2.AssetLoader;
import app.game2.GameManager;
import app.game2.GameScene;
import app.game2.GameSession;
import app.game2.GameSettings;
import app.game2.SessionSettings;
import app.hud.CountRange;
import app.hud.GameHud;
import app.input.SelectionController;
import app.levels.Level;
import app.levels.LevelManager;
import app.loader.LevelLoader;
import app.logbook2.Logbook;
import logging.Logger;
import app.mediation.MediationClient;
import app.net.ChannelReceiver;
import app.net.Sender;
import app.platform2.PridanixGame;
import app.records.RecordStore;
import app.sound.Sounds;
import app.world.EntityStore;
import app.world.WorldStore;
import discovery.DiscoveryClient;
import effects.CameraRig;
import game.action.FireAction;
import game.data.Unit;
import game.entity.GameObject;
import game.team.TeamRegistry;
import game.util.GameMode;
import lombok.SneakyThrows;
import net.soltetix.MessageSink;
import net.ixvevel.JoinRequest;
import server.ServerFinder;
import server.ServerInfo;
import store.BillingClient;
import store.ProductPurchase;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Random;

public class GameController {
   public static GameHud ui;
   public static GameObject storeItem;
   public static com.badlogic.gdx.math.Vector2 camera;
   public static final com.badlogic.gdx.math.Vector2 viewport = new com.badlogic.gdx.math.Vector2();
   public static final SelectionController selection = new SelectionController();
   public static GameObject pendingUnit;
   public static GameObject selectedUnit;
   public static GameObject dragUnit;
   /** The unit under the pointer; GameObject clears it when that unit goes. */
   public static GameObject hoverUnit;
   public static boolean hasPendingSync;
   public static final GameObject player = new GameObject();
   public static float mapScale;
   public static Throwable lastError;
   public static boolean ready;
   public static FireAction gameHud;
   public static final GameManager gameRunner = new GameManager();
   public static float cameraX;
   public static float cameraY;
   /**
    * Created by the first getPeerSocket call and shared with the mediation client; stopPeerSocket
    * stops it and clears it, so the next call creates a fresh socket.
    */
   private static ChannelReceiver peerSocket;
   private static MediationClient mediationClient;
   public static final PauseGuard pauseGuard = new PauseGuard();
   public static boolean inSession;
   public static float timeScale;
   public static int lastTick;
   public static final WorldUpdater achievementsTracker = new WorldUpdater();
   public static boolean isDemo;
   public static float defaultSpeed = 500.0F;
   public static String logLevel = "DEBUG";
   public static MessageSink analytics;
   public static PridanixGame screenManager;
   public static MessageLog profile;
   public static GameCallbacks errorHandler;
   public static boolean tutorialDone;
   public static String assetPrefix = "";
   public static com.badlogic.gdx.utils.XmlReader.Element gameConfig;
   public static Callbacks audio;
   public static BillingClient purchases;
   public static final AchievementLoader tokenizer = new AchievementLoader();
   public static final RecordStore coinLedger = new RecordStore();
   public static final CollectibleTracker effectsPool = new CollectibleTracker();
   public static final TeamRegistry progression = new TeamRegistry();
   public static final GameSettings sessionController = new GameSettings();
   public static final SessionSettings sessionSettings = new SessionSettings();
   public static final LevelManager mapRegistry = new LevelManager();
   public static final LevelLoader levelLoader = new LevelLoader();
   public static GameSession session;
   public static Sender sessionConnection;
   /**
    * -1 means no index; onSessionStopped puts it back to -1, and CommandConsole sends it as the
    * chat event's id.
    */
   public static int selectedIndex = -1;
   public static String currentMap;
   public static GameObject spawnUnit;
   public static GameScene world;
   public static AssetLoader localPlayer;
   public static final ServerFinder serverFinder = new ServerFinder();
   public static CountRange zeroSize = new CountRange() {
      @Override
      public int getRows() {
         return 0;
      }

      @Override
      public int getColumns() {
         return 0;
      }
   };
   /**
    * Supplies the int passed to each new GameSession in joinSession.
    */
   static Random random = new Random();

   public static void clearCaches(String name) {
      EntityStore.clearCaches(name);
      WorldStore.clearCaches(name);
      Logbook.clearLogbook(name);
   }

   /**
    * Clears the per-session fields, pops the game screen and drops the "map" and "mode" analytics
    * keys that startMapGame registered. Disposing and nulling the world makes getGameMode return 0
    * and isGameMode and hasFlags return false.
    */
   public static void onSessionStopped() {
      Logger.log.debug("[C] onSessionStopped");
      sessionController.reset();
      inSession = false;
      spawnUnit = null;
      selectedIndex = -1;
      storeItem = null;
      pendingUnit = null;
      session = null;
      screenManager.popScreen();
      analytics.unregister("mode");
      analytics.unregister("map");
      if (world != null) {
         world.dispose();
         world = null;
      }

   }

   public static boolean isWorldReady() {
      return gameRunner.view == null ? false : gameRunner.view.isAllDone();
   }

   /**
    * True only for a session that is not locally hosted; hasSession is its opposite, and both
    * return false when there is no session.
    */
   public static boolean isSessionOpen() {
      return session == null ? false : !session.isLocalHost();
   }

   public static boolean hasSession() {
      return session == null ? false : session.isLocalHost();
   }

   public static boolean isGameMode(byte gameMode) {
      return world != null && world.inputState.mode == gameMode;
   }

   /**
    * Every requested bit must be set: asking for 3 when the world's flags are 2 gives 2 & 3 = 2,
    * which is not 3, so the result is false.
    */
   public static boolean hasFlags(int flags) {
      return world == null ? false : (world.inputState.flags & flags) == flags;
   }

   public static byte getGameMode() {
      return world == null ? 0 : world.inputState.mode;
   }

   public static String getPlayerName() {
      // A null or empty name falls back to the device id.
      return sessionSettings.name == null || sessionSettings.name.isEmpty() ? errorHandler.getDeviceId() : sessionSettings.name;
   }

   public static void loadGameConfig() {
      com.badlogic.gdx.files.FileHandle file = loadConfigFile("data/config/game.xml");
      gameConfig = (new com.badlogic.gdx.utils.XmlReader()).parse(file);
   }

   public static com.badlogic.gdx.files.FileHandle loadConfigFile(String path) {
      // The asset prefix is prepended, so with the default "" prefix this reads
      // "data/config/game.xml" from internal files.
      return com.badlogic.gdx.Gdx.files.internal(assetPrefix + path);
   }

   public static JoinRequest createJoinInfo(String code) {
      JoinRequest request = new JoinRequest();
      // The unit id is narrowed to short, so ids above 32767 wrap; 40000 becomes -25536.
      request.dna = (short)sessionSettings.unitId;
      request.name = getPlayerName();
      request.profile.copyFrom(sessionSettings.appearance);
      request.token = errorHandler.getUserId();
      request.code = code;
      return request;
   }

   /**
    * Clears lastError first so an earlier failure does not linger. On a socket or unknown-host
    * error, session goes back to null, lastError keeps the exception and the error handler is
    * told. The screen switch happens only after a successful connect.
    */
   public static void joinSession(int sessionType, String host, int port, JoinRequest request) {
      try {
         lastError = null;
         Logger.log.debug("Starting session: " + sessionType + " " + host + ":" + port);
         session = new GameSession(random.nextInt());
         session.connect(sessionType, host, port, request);
         sessionConnection = session.getPeer();
         screenManager.switchScreen(PridanixGame.ScreenType.GAME);
      } catch (SocketException | UnknownHostException e) {
         lastError = e;
         session = null;
         errorHandler.onError(e);
      }

   }

   public static void loadLedger() {
      try {
         // The ledger file path is resolved under Logger.files; an IOException is reported rather
         // than thrown.
         coinLedger.open(Logger.files.resolve("pridanix/data/ledger.data"));
      } catch (IOException e) {
         errorHandler.onError(e);
      }

   }

   /**
    * Creates the client at most once and reuses it. It always shares the single peer socket and is
    * set to non-hosting before start.
    */
   public static MediationClient startMediation() {
      if (mediationClient == null) {
         mediationClient = new MediationClient(mediationHost(), mediationPort(), getPeerSocket());
         mediationClient.setHosting(false);
         mediationClient.start();
         Logger.log.debug("Mediation client started");
      }

      return mediationClient;
   }

   public static void stopMediation() {
      if (mediationClient != null) {
         mediationClient.stop();
         mediationClient = null;
         Logger.log.debug("Mediation client stopped");
      }

   }

   /**
    * Lombok's SneakyThrows lets the DatagramSocket constructor's SocketException propagate without
    * being declared. The no-argument DatagramSocket binds to any free local port.
    */
   @SneakyThrows
   public static ChannelReceiver getPeerSocket() {
      if (peerSocket == null) {
         peerSocket = new ChannelReceiver(new DatagramSocket());
         Logger.log.debug("Peer socket created");
      }

      return peerSocket;
   }

   public static void exitDesktop() {
      // Does nothing on non-desktop platforms. When not in fullscreen it sets a 1200x600 window
      // and returns early; otherwise it goes fullscreen in the current display mode.
      if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop) {
         if (!sessionController.fullscreen) {
            com.badlogic.gdx.Gdx.graphics.setWindowedMode(1200, 600);
            return;
         }

         com.badlogic.gdx.Graphics.DisplayMode displayMode = com.badlogic.gdx.Gdx.graphics.getDisplayMode();
         com.badlogic.gdx.Gdx.graphics.setFullscreenMode(displayMode);
      }

   }

   /**
    * Always stops the local server; a remote session is stopped only when it is not locally
    * hosted.
    */
   public static void stopSession(String source) {
      analytics.broadcast("stop_session", new MessageSink.KeyValue("from", source));
      gameRunner.stopServer();
      if (session != null && !session.isLocalHost()) {
         session.stop();
      }

   }

   public static void stopPeerSocket() {
      if (peerSocket != null) {
         peerSocket.stop();
         peerSocket = null;
         Logger.log.debug("Peer Socket stopped");
      }

   }

   public static void moveCamera(float x, float y) {
      player.position.set(x, y);
      player.timer = 0.6F;
   }

   public static void activatePlayer() {
      player.visible = true;
      player.origin.set(0.5F, 0.5F);
      player.setColor(1.0F, 1.0F, 1.0F, 0.6F);
   }

   /**
    * Credits the amount with no duplicate-key check, unlike pickCoin and purchaseCoins. The sound
    * plays before the write, so it still plays when the write fails and false is returned.
    */
   public static boolean consumeCoins(float amount, String key) {
      try {
         Sounds.playEffect("ConsumeCoins");
         coinLedger.add(amount, key);
         coinLedger.close();
         Sounds.vibrateEffect(com.badlogic.gdx.Input.VibrationType.LIGHT);
         return true;
      } catch (IOException e) {
         errorHandler.onError(e);
         return false;
      }
   }

   public static void pickCoin(float amount, String key, boolean force) {
      try {
         // A key already in the ledger is refused unless force is set; with force the same key is
         // credited again.
         if (!force && coinLedger.contains(key)) {
            Sounds.playEffect("Denied");
         } else {
            coinLedger.add(amount, key);
            coinLedger.close();
            Sounds.playEffect("CoinPick");
            Sounds.vibrateEffect(com.badlogic.gdx.Input.VibrationType.MEDIUM);
         }
      } catch (IOException e) {
         errorHandler.onError(e);
      }

   }

   public static void purchaseCoins(ProductPurchase purchase, String event) {
      try {
         // The purchase token is the ledger key, so each purchase is credited once. The analytics
         // event with the offer's SKU is sent only when the credit happens.
         if (coinLedger.contains(purchase.purchaseToken)) {
            Sounds.playEffect("Denied");
         } else {
            coinLedger.add(purchase.offer.tokens, purchase.purchaseToken);
            coinLedger.close();
            Sounds.playEffect("Coins");
            Sounds.vibrateEffect(com.badlogic.gdx.Input.VibrationType.LIGHT);
            analytics.broadcast(event, new MessageSink.KeyValue("sku", purchase.offer.sku));
         }
      } catch (IOException e) {
         errorHandler.onError(e);
      }

   }

   public static void clearPendingUnit() {
      pendingUnit = null;
   }

   /**
    * Always returns null, so callers can write x = disposeAndNull(x) to dispose a value and clear
    * the reference in one step.
    */
   public static <T> T disposeAndNull(T value) {
      if (value != null && value instanceof com.badlogic.gdx.utils.Disposable) {
         ((com.badlogic.gdx.utils.Disposable)value).dispose();
      }

      return null;
   }

   public static GameObject getUnitById(int id) {
      return world == null ? null : world.units.get(id);
   }

   public static GameObject getOrCreateUnit(int id) {
      // Without a world, a new GameObject that belongs to no world is returned.
      return world == null ? new GameObject() : world.units.getOrCreate(id);
   }

   public static void placeCreativeObject(Unit unit, float x, float y) {
      // Acts only while hosting locally. If the pause guard reports not busy, the player sees the
      // "settings_creative" message and nothing is placed.
      if (hasSession()) {
         if (!pauseGuard.isBusy()) {
            ui.showMessage("settings_creative");
         } else {
            CreativeMode.instance.place(unit, x, y);
         }
      }
   }

   /**
    * Does nothing when there is no logbook view, the logbook is already complete or there is no
    * world. Otherwise it passes the event with the world's day count, and a reaction of 30 also
    * refreshes the logbook.
    */
   public static void forwardCommand(ObjectiveEvent event) {
      Logbook logbook = gameRunner.view;
      if (logbook == null) {
         return;
      }
      if (logbook.isAllDone()) {
         return;
      }
      if (world == null) {
         return;
      }
      gameRunner.view.handleEvent(event, world.inputState.dayCount);
      if (event.reaction == 30) {
         gameRunner.view.updateLogbook();
      }

   }

   /**
    * A character whose action count is zero or less runs the action at once. Otherwise ownership
    * is looked up in the coin ledger under "dna:" plus the id, so unit 7 checks "dna:7". A missing
    * key shows the buy dialog, which is handed the action.
    */
   private static void runWhenReady(Runnable action) {
      SessionSettings settings = sessionSettings;
      Unit unit = DnaRegistry.getById(settings.unitId);
      if (unit.actionCount <= 0) {
         action.run();
      } else {
         // the character must have been bought before the action may run
         String key = "dna:" + settings.unitId;
         if (coinLedger.contains(key)) {
            action.run();
         } else {
            BuyCharDialog.show(screenManager.getCurrentView(), unit, action);
         }
      }

   }

   public static void startMapGame(Level level, boolean altMode) {
      runWhenReady(new Runnable() {
         @Override
         public void run() {
            GameController.inSession = false;
            String map = GameController.currentMap = level.worldName;
            GameController.analytics.register(new MessageSink.KeyValue("map", map));
            GameController.analytics.register(new MessageSink.KeyValue("mode", GameMode.nameOf(level.getMode())));
            // A new level broadcasts "start_game" and an existing one "continue_game", both after
            // the map and mode keys are registered.
            if (level.isNew()) {
               GameController.analytics.broadcast("start_game");
            } else {
               GameController.analytics.broadcast("continue_game");
            }
            // altMode starts the game with session type 5; otherwise the type is 1.
            byte sessionType = altMode ? (byte) 5 : (byte) 1;
            GameController.progression.clear();
            GameController.gameRunner.startGame(level, sessionType);
            GameController.analytics.broadcast("play");
         }
      });
   }

   public static void joinLanGame(DiscoveryClient.ServerEntry entry, String code) {
      runWhenReady(new Runnable() {
         @Override
         public void run() {
            // servers with flag 4 need a code of at least four characters
            if ((entry.state.header.flags & 4) == 4 && code.length() < 4) {
               return;
            }
            GameController.progression.clear();
            JoinRequest request = GameController.createJoinInfo(code);
            // The LAN entry's state tick is passed as the port to joinSession.
            GameController.joinSession(0, entry.address, entry.state.tick, request);
            GameController.analytics.broadcast("join_lan");
         }
      });
   }

   public static void joinMapGame(ServerInfo info, String code) {
      runWhenReady(new Runnable() {
         @Override
         public void run() {
            Level level = GameController.mapRegistry.findLevel(info.pong.world);
            // servers with flag 4 need a code of at least four characters
            if ((info.pong.flags & 4) == 4 && code.length() < 4) {
               return;
            }
            JoinRequest request = GameController.createJoinInfo(code);
            GameController.currentMap = level.worldName;
            GameController.progression.clear();
            // Joining goes through the server finder's ping with the prepared request rather than
            // calling joinSession directly.
            GameController.serverFinder.ping(info, request);
            GameController.analytics.broadcast("join", new MessageSink.KeyValue("map", level.worldName));
         }
      });
   }

   /** Plays a command (a reaction effect) on a unit locally: AutoAimPanel pulses a new target with it. */
   public static final LevelLoader commands = levelLoader;
   /** Camera effects (shake) of the game scene; GameScene aims it at the focused unit each frame. */
   public static final CameraRig cameraRig = new CameraRig();

   /**
    * The mediation (relay) server's host. The code's fixed address is the default; the system
    * property "mediation.host" points it elsewhere, e.g. -Dmediation.host=127.0.0.1 for a stand-in
    * on this machine. GameServer's relay uses the same setting.
    */
   public static String mediationHost() {
      return System.getProperty("mediation.host", "203.0.113.10");
   }

   /**
    * The mediation server's UDP port: the code's 9000 by default; the system property
    * "mediation.port" moves it (tests run a stand-in on a free port). GameServer's relay uses it too.
    */
   public static int mediationPort() {
      // Integer.getInteger returns 9000 when the property is absent or cannot be parsed as an
      // integer.
      return Integer.getInteger("mediation.port", 9000);
   }

   /** A local objective event (GameScene's select command, reaction 31) goes to the logbook like a server one. */
   public static void sendCommand(ObjectiveEvent command) {
      // Applies the same early returns as forwardCommand, so it does nothing without a world or
      // when the logbook is complete.
      forwardCommand(command);
   }
}
