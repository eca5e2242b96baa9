package androidlauncher;

import java.util.Calendar;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.platform.InstallId;
import app.platform.NotificationScheduler;
import app.platform2.PlatformCallbacks;

/**
 * The Android side of the platform bridge: the install id kept in the private preferences,
 * reminders as the daily notification, the share sheet, toasts and the store listing. There is no
 * sign-in service in the build, so the install is its own session, as on desktop.
 */
public class AndroidCallbacks extends PlatformCallbacks {

    private final Activity activity;

    public AndroidCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getDeviceId() {
        return InstallId.getInstallId(activity);
    }

    @Override
    public void scheduleNotification(int minutes, String title, String text) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        // The scheduler may ask for the notification permission: that is the UI thread's work.
        activity.runOnUiThread(() -> NotificationScheduler.scheduleNotification(activity, time, title, text));
    }

    @Override
    public void share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.runOnUiThread(() -> activity.startActivity(Intent.createChooser(send, null)));
    }

    @Override
    public void showMessage(String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    @Override
    protected String storePage() {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }
}
