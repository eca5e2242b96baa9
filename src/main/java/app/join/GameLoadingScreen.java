/*
 * Shows a loading screen until the world has an active selection, then runs the game each frame:
 * it builds the HUD, eases the camera zoom, counts timers down, updates the world and draws the
 * stage. render calls updateLoading first. While that returns false, any HUD is removed and
 * renderLoading draws the status label and progress bar instead. Most state sits in static
 * GameController fields. connectTime grows only while a session exists but is not yet connected,
 * and it drives both the progress bar and the connection-failed text. A message version change or
 * a hot-reload change calls reloadHud, which rebuilds the HUD on this stage.
 */
package app.join;

import app.core2.HotReloader;
import app.game.GameController;
import app.game2.GameScene;
import app.game2.GameSettings;
import app.hud.GameHud;
import app.logbook2.Logbook;
import app.sound.Sounds;
import app.ui.hud.LayeredFrame;
import app.ui.hud.WidgetFactory;
import logging.Logger;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import ui.hud.MapTextures;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class GameLoadingScreen implements StageProvider, HotReloader.ChangeListener {

    private long lastTick;
    private long lastVersion;
    private float connectTime = 0;
    /**
     * ExtendViewport keeps at least 1000 world units of width and GameController.defaultSpeed of
     * height, and it extends one axis to match the window's aspect ratio.
     */
    public final Stage stage = new Stage(new ExtendViewport(1000, GameController.defaultSpeed));
    private final Label statusLabel;
    private final LayeredFrame progressBar;
    private final Table table;

    public GameLoadingScreen() {
        // Input events bubble up to the stage, so this one listener plays the click sound for any
        // Button on the screen.
        stage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getTarget() instanceof Button) {
                    Sounds.playClick();
                }
            }
        });

        statusLabel = new Label("", UiIcons.labelStyleLight);
        // alignment 1 centers the text
        statusLabel.setAlignment(Align.center);

        Actor cancel = new Button(UiIcons.xIcon);
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.stopSession("loading");
            }
        });
        cancel.setSize(20, 20);
        // The position is computed once, here, from the stage size at construction: the button
        // sits 20 in from the top-right corner. It is added with addActor, so the table layout
        // does not move it.
        cancel.setPosition(stage.getWidth() - cancel.getWidth() - 20, stage.getHeight() - cancel.getHeight() - 20);
        progressBar = new LayeredFrame(WidgetFactory.DARKER, Color.WHITE);

        table = new Table();
        table.setFillParent(true);
        table.add(statusLabel);
        table.row();
        // The bar is 80 by 3, with 8 of space under it.
        table.add(progressBar).size(80, 3).spaceBottom(8);
        table.addActor(cancel);
        stage.addActor(table);
        GameController.activatePlayer();
    }

    // -------------------------------------------------------------------------
    //  Loading logic
    // -------------------------------------------------------------------------

    private boolean updateLoading(float delta) {
        // With no session yet, loading continues and statusText shows the starting message.
        if (GameController.session == null) {
            return false;
        }
        // A 30 s idle check, not the frame delta: a session whose server has gone ends.
        GameController.session.updateAndCheckIdle(30f);

        // The timer advances only when a session object exists but hasSession() is false. Nothing
        // in this class resets it.
        if (!GameController.hasSession()) {
            connectTime += delta;
        }

        GameScene world = GameController.world;
        if (world == null) {
            return false;
        }
        // Every loading frame reselects the unit and rebuilds the map textures until
        // isSelectionActive() reports true. That result is what switches render into the game
        // phase.
        world.selectUnit(GameController.selectedIndex);
        MapTextures.build(world.map);

        return world.isSelectionActive();
    }

    /**
     * The checks run in priority order: a global error, no session, a session error, local host,
     * connect timeout, and otherwise connecting. For example, a remote session with no errors and
     * connectTime at 31 shows ConnectionFailed. Only the label changes; loading keeps going.
     */
    private String statusText() {
        if (GameController.lastError != null) {
            return GameController.lastError.getMessage();
        }
        if (GameController.session == null) {
            return Logger.text("loading.Starting");
        }
        if (GameController.session.errorMessage != null) {
            return GameController.session.errorMessage;
        }
        if (GameController.session.isLocalHost()) {
            return Logger.text("loading.Loading");
        }
        // give up after 30 seconds of connecting
        if (connectTime > 30f) {
            return Logger.text("loading.ConnectionFailed");
        }
        return Logger.text("loading.Connecting");
    }

    private void checkVersion() {
        // lastVersion starts at 0, so a non-zero message version triggers one reload on the first
        // game frame. After that, a reload happens only when the version changes.
        if (lastVersion != Logger.messages.version) {
            lastVersion = Logger.messages.version;
            reloadHud();
        }
    }

    /**
     * The world reloads first and the runner resets it. Then the old HUD is detached if it has a
     * parent, and a new HUD on this stage becomes the input processor. Without a world, nothing
     * happens.
     */
    private void reloadHud() {
        if (GameController.world == null) {
            return;
        }
        GameController.world.hotReload();
        GameController.gameRunner.resetWorld();
        Actor hud = GameController.ui;
        if (hud != null && hud.getParent() != null) {
            hud.getParent().removeActor(GameController.ui);
        }

        GameController.ui = new GameHud(stage);
        Gdx.input.setInputProcessor(GameController.ui);
    }

    private void renderLoading(float delta) {
        float p;
        if (GameController.hasSession()) {
            p = GameController.gameRunner.getCameraScale();
        } else {
            // Before connecting, progress is connectTime over 30 seconds, capped at 1. For
            // example, 15 s gives 0.5, and 45 s gives 1. At 0 the bar is hidden.
            p = Math.min(connectTime / 30f, 1f);
        }
        progressBar.setHighlightWidth(p);
        progressBar.setVisible(p > 0f);
        table.setVisible(true);
        statusLabel.setText(statusText());

        stage.act(delta);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
        // Input goes back to the stage on every loading frame, because the game phase hands it to
        // the HUD.
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Schedules a notification once for each new value of the log's lastUpdated. An early return
     * leaves lastTick unchanged, so an update skipped while the log panel is open is still
     * scheduled once the panel closes.
     */
    private void syncTicks() {
        Logbook log = GameController.gameRunner.view;
        if (log == null) {
            return;
        }
        if (log.isEmpty()) {
            return;
        }
        if (GameController.ui != null && GameController.ui.logPanel.isOpen()) {
            return;
        }
        GameScene scene = GameController.world;
        if (scene == null) {
            return;
        }
        if (lastTick == GameController.gameRunner.view.lastUpdated) {
            return;
        }
        lastTick = GameController.gameRunner.view.lastUpdated;
        GameController.gameRunner.view.scheduleNotification(scene.inputState.dayCount);
    }

    // -------------------------------------------------------------------------
    //  Screen interface
    // -------------------------------------------------------------------------

    @Override
    public void pause() {
        GameController.gameRunner.pause();
    }

    @Override
    public void resume() {
        GameController.gameRunner.resume();
    }

    @Override
    public void resize(int width, int height) {
        // A new window size (full screen on or off): the next ready frame builds the HUD for it.
        stage.getViewport().update(width, height, true);
        // Removing the HUD leaves ui null, and render then builds a new one on the next ready
        // frame.
        if (GameController.ui != null) {
            GameController.ui.remove();
            GameController.ui = null;
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
        Sounds.stopMusic(true);
        GameController.gameRunner.resume();
        GameController.stopMediation();
        // The screen makes itself active only once the tutorial is done.
        if (GameController.tutorialDone) {
            GameController.screenManager.setActiveScreen(this);
        }
    }

    @Override
    public void render(float rawDelta) {
        // Capping delta at one second keeps a long stall from jumping the timers and the zoom
        // easing.
        float delta = Math.min(rawDelta, 1f);

        // --- Loading phase ---
        GameController.ready = false;
        if (!updateLoading(delta)) {
            // Any HUD is discarded while loading, so a fresh one is built when loading finishes.
            if (GameController.ui != null) {
                GameController.ui.remove();
                GameController.ui = null;
            }
            renderLoading(delta);
            return;
        }

        table.setVisible(false);

        // --- Game phase ---

        GameController.spawnUnit = GameController.world.focusUnit;

        // initialize HUD on first ready frame
        if (GameController.ui == null) {
            GameController.ui = new GameHud(stage);
            Gdx.input.setInputProcessor(GameController.ui);
            Logger.log.info("[GameScreen] hud initialized");
        }
        float td = delta;
        // timeScale counts down by delta while it is positive, so it can end slightly below zero.
        if (GameController.timeScale > 0) {
            GameController.timeScale -= td;
        }

        GameSettings cc = GameController.sessionController;
        // The target zoom is clamped to the range 0.6 to 1.3. The camera then moves a fraction td
        // times 5 of the gap each frame. For example, with a target of 1.0, a camera zoom of 0.8
        // and td of 0.0167, the zoom becomes about 0.817.
        if (cc.zoom < 0.6f) {
            cc.zoom = 0.6f;
        } else if (cc.zoom > 1.3f) {
            cc.zoom = 1.3f;
        }
        GameController.world.camera.zoom += (cc.zoom - GameController.world.camera.zoom) * td * 5f;
        GameObject focus = GameController.player;
        if (focus.timer > 0) {
            focus.timer -= td;
        }
        GameObject selectedUnit = GameController.selectedUnit;
        // A locally owned unit refreshes the camera at once. Any other unit defers the refresh
        // through postRunnable until before the next frame.
        if (selectedUnit != null && !selectedUnit.isFrozen()) {
            if (selectedUnit.localOwned) {
                GameController.ui.camera.refresh();
            } else {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GameController.ui.camera.refresh();
                    }
                });
            }
        }

        GameController.achievementsTracker.update();
        // Uses a 5 here, where the loading phase uses 30.
        GameController.session.updateAndCheckIdle(5);

        GameScene world = GameController.world;
        if (world != null) {
            world.update(td);
        }
        GameController.effectsPool.flush();
        // checkVersion runs before stage.act, so a HUD rebuilt here is acted and drawn in the same
        // frame.
        checkVersion();
        // render UI
        stage.act(delta);
        stage.draw();
        syncTicks();
    }

    @Override
    public void onChange(HotReloader.Changes changes) {
        boolean languageChanged = changes.translationChanged;
        // Any of the four change flags rebuilds the HUD through the same path as a message version
        // change.
        if (changes.gameChanged || changes.dnaChanged || changes.spritesChanged || languageChanged) {
            reloadHud();
            Logger.log.info("[GameScreen] hud reloaded");
        }
    }

    @Override
    public void dispose() {
        disposeScreen();
    }

    /**
     * Clears the active screen first, then disposes the HUD and stores the null result, then the
     * stage, and finally releases the map textures.
     */
    public void disposeScreen() {
        GameController.screenManager.setActiveScreen(null);
        GameController.ui = GameController.disposeAndNull(GameController.ui);
        stage.dispose();
        MapTextures.release();
        Logger.log.info("[GameScreen] disposed");
    }

    @Override
    public Stage getStage() {
        return stage;
    }
}
