/*
 * Starts the game on Android: onCreate points the static hooks of Logger and GameController at
 * Android implementations, then hands a new PridanixGame to libGDX through initialize.
 */
package androidlauncher;

import android.os.Bundle;

import app.callbacks.RewardedAds;
import app.console.MessageLog;
import app.game.CommandConsole;
import app.game.GameController;
import app.platform.LogcatLogger;
import app.platform.StorageFactory;
import app.platform2.EventLog;
import app.platform2.PridanixGame;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import logging.Logger;
import store.PlayStoreBilling;

/** Starts the game on Android. */
public class AndroidLauncher extends AndroidApplication {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log = new LogcatLogger();
        // Private files (saves, the coin ledger) in the app's files folder; bundled data in the assets.
        Logger.source = new StorageFactory(getApplicationContext());
        Logger.commands = new CommandConsole();
        GameController.profile = new MessageLog();
        // The activity is passed so the callbacks can show toasts, open the share sheet and
        // schedule notifications on its UI thread.
        GameController.errorHandler = new AndroidCallbacks(this);
        GameController.analytics = new EventLog();
        GameController.purchases = new PlayStoreBilling(this);
        GameController.audio = new RewardedAds();

        // Default configuration; initialize comes last, so every hook above is set before the game
        // is started.
        initialize(new PridanixGame(), new AndroidApplicationConfiguration());
    }
}
