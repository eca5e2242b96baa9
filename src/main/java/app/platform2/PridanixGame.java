package app.platform2;

import java.util.ArrayDeque;
import java.util.Deque;

import app.core2.HotReloader;
import app.game.GameController;
import app.join.GameLoadingScreen;
import app.join.MainMenuScreen;
import app.join.MenuScreen;
import app.join.SplashScreen;
import app.join.StageProvider;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import logging.Logger;

/**
 * The libGDX application and screen manager. It starts with the splash screen, which loads
 * everything and shows the main menu. The main menu pushes itself when shown, so a game screen
 * can pop back to it when the session stops.
 */
public class PridanixGame extends Game {

    public enum ScreenType {
        MAIN,
        GAME
    }

    /** Screens kept to return to (the main menu pushes itself in show). */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /** Reloads changed data files while a screen is active (development runs). */
    private final HotReloader reloader = new HotReloader();
    private Screen activeScreen;

    @Override
    public void create() {
        GameController.screenManager = this;
        setScreen(new SplashScreen());
    }

    @Override
    public void render() {
        float delta = Gdx.graphics.getDeltaTime();
        Logger.update(delta);
        if (activeScreen != null) {
            reloader.applyChanges();
        }
        super.render();
        // The console's exit command asks the program to end.
        if (!Logger.running) {
            Gdx.app.exit();
        }
    }

    /** Shows a new screen of the given type. The screen it replaces is disposed unless kept on the stack. */
    public void switchScreen(ScreenType type) {
        Screen old = getScreen();
        setScreen(createScreen(type));
        if (old != null && !stack.contains(old)) {
            old.dispose();
        }
    }

    /** A new screen of the given type: the game screen loads and plays a session, the main menu the rest. */
    protected Screen createScreen(ScreenType type) {
        return type == ScreenType.GAME ? new GameLoadingScreen() : new MainMenuScreen();
    }

    public void show(ScreenType type) {
        switchScreen(type);
    }

    /** Keeps a screen to return to with popScreen or back. */
    public void push(Screen screen) {
        if (stack.peek() != screen) {
            stack.push(screen);
        }
    }

    /** Leaves the current screen for the last one kept, or a new main menu when none is kept. */
    public void popScreen() {
        Screen old = getScreen();
        while (stack.peek() == old && old != null) {
            stack.pop();
        }
        if (stack.isEmpty()) {
            switchScreen(ScreenType.MAIN);
            return;
        }
        setScreen(stack.pop());
        if (old != null && !stack.contains(old)) {
            old.dispose();
        }
    }

    /** The back key: returns to the screen kept before this one, or ends the program. */
    public void back() {
        Screen current = getScreen();
        Screen previous = null;
        for (Screen screen : stack) {
            if (screen != current) {
                previous = screen;
                break;
            }
        }
        if (previous == null) {
            Gdx.app.exit();
        } else {
            popScreen();
        }
    }

    /** The stage of the current screen, or null when it has none. */
    public Stage getStage() {
        Screen screen = getScreen();
        if (screen instanceof StageProvider) {
            return ((StageProvider) screen).getStage();
        }
        if (screen instanceof MenuScreen) {
            return ((MenuScreen) screen).stage;
        }
        return null;
    }

    public Stage getCurrent() {
        return getStage();
    }

    public Stage getCurrentView() {
        return getStage();
    }

    /**
     * Marks the screen that takes hot reload changes (null: none). While one is set, changed data
     * files are reloaded and the screen is told.
     */
    public void setActiveScreen(Screen screen) {
        activeScreen = screen;
        if (screen instanceof HotReloader.ChangeListener) {
            reloader.setListener((HotReloader.ChangeListener) screen);
            reloader.start();
        } else {
            reloader.setListener(null);
            reloader.stop();
        }
    }

    @Override
    public void dispose() {
        Screen current = getScreen();
        super.dispose();
        setActiveScreen(null);
        if (current != null && !stack.contains(current)) {
            current.dispose();
        }
        while (!stack.isEmpty()) {
            stack.pop().dispose();
        }
        if (GameController.purchases != null) {
            GameController.purchases.disconnect();
        }
        // The session's heartbeat, the mediation client and the peer socket run threads of their own
        // that would keep the program alive after its window closed.
        if (GameController.session != null) {
            GameController.session.stop();
        }
        GameController.stopMediation();
        GameController.stopPeerSocket();
    }
}
