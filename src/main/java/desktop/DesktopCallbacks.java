package desktop;

import java.util.UUID;

import app.platform2.PlatformCallbacks;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import logging.Logger;

/**
 * The desktop side of the platform bridge. A desktop has no account service, notification area
 * or share sheet: the install id is kept in the preferences, the install is its own session, a
 * shared text goes to the clipboard and messages and reminders go to the log.
 */
public class DesktopCallbacks extends PlatformCallbacks {

    private String deviceId;

    @Override
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            Preferences prefs = Gdx.app.getPreferences("install");
            deviceId = prefs.getString("id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.putString("id", deviceId);
                prefs.flush();
            }
        }
        return deviceId;
    }

    @Override
    public void scheduleNotification(int minutes, String title, String text) {
        Logger.log.info("[Platform] reminder in " + minutes + " min: " + title + " - " + text);
    }

    @Override
    public void share(String text) {
        Gdx.app.getClipboard().setContents(text);
        showMessage(text);
    }

    @Override
    public void showMessage(String message) {
        Logger.log.info("[Platform] " + message);
    }

    @Override
    protected String storePage() {
        return WEBSITE;
    }
}
