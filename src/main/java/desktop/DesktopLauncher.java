package desktop;

import java.io.File;

import app.console.MessageLog;
import app.game.CommandConsole;
import app.game.GameController;
import app.platform2.EventLog;
import app.platform2.PridanixGame;
import app.callbacks.RewardedAds;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import logging.Logger;
import storage.DesktopStorage;
import store.PlayStoreBilling;

/** Starts the game on the desktop. */
public class DesktopLauncher {

    public static void main(String[] args) {
        MessageLog log = new MessageLog();
        Logger.log = log;
        // Private files (saves, the coin ledger) live under the user's home, not in the folder the
        // program runs from; bundled data is still found in the working folder or on the class path.
        Logger.source = new DesktopStorage(new File(System.getProperty("user.home")));
        Logger.commands = new CommandConsole();
        GameController.profile = log;
        GameController.errorHandler = new DesktopCallbacks();
        GameController.analytics = new EventLog();
        GameController.purchases = new PlayStoreBilling(null);
        GameController.audio = new RewardedAds();
        // The developer mode (-DtutorialDone=true): console, screenshots, DNA hot reload.
        GameController.tutorialDone = Boolean.getBoolean("tutorialDone");

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Game");
        config.setWindowedMode(1200, 600);
        new Lwjgl3Application(new PridanixGame() {
            @Override
            public void create() {
                // Internal folders list their class-path content too (the sounds are found by listing).
                Gdx.files = new ClasspathFiles(Gdx.files);
                super.create();
            }
        }, config);
    }
}
