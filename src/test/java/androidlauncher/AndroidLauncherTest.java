/*
 * Robolectric tests of the Android launcher. Before each test, start builds and sets up an
 * AndroidLauncher activity and checks that it is Gdx.app with a PridanixGame listener. Each test
 * then reaches the platform services through static holders: Logger.storage, Logger.log and
 * GameController.errorHandler. They cover storage resolution between bundled assets and private
 * files, the install id kept in preferences, logcat output, reminder scheduling and delivery,
 * toasts, and the share sheet.
 */
package androidlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import app.game.GameController;
import app.platform.LogcatLogger;
import app.platform.StorageFactory;
import app.platform2.PridanixGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import logging.Logger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import storage.Storage;

/**
 * Starts the Android launcher under Robolectric (the engine's GL does not run here, so the game's
 * own create never comes) and runs the Android jobs through the parts it created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    /**
     * The activity built in start; each test gets a fresh one.
     */
    private AndroidLauncher launcher;

    @Before
    public void start() {
        // Nothing is drawn, so the engine's natives are not needed: loading them in Robolectric's
        // class loader would clash with tests that load them in the same JVM (test.sh).
        GdxNativesLoader.disableNativesLoading = true;
        // setup runs the activity through its creation lifecycle, after which the engine and the
        // platform services are expected to be in place.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        assertSame(launcher, Gdx.app);
        assertTrue(launcher.getApplicationListener() instanceof PridanixGame);
    }

    @Test
    public void storageWritesPrivateFilesAndReadsBundledAssets() throws Exception {
        // Logger.source must be the Android StorageFactory, so the resolve calls below use its
        // rules.
        assertTrue(Logger.source instanceof StorageFactory);

        // The asset must resolve to something that exists and reads as text containing a '<'.
        Storage bundled = Logger.storage.resolve("data/config/game.xml");
        assertTrue(bundled.exists());
        try (InputStream in = bundled.openInput()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<"));
        }

        // A save that exists nowhere must still resolve to a writable file; writing three bytes
        // creates it.
        Storage save = Logger.storage.resolve("saves/slot.dat");
        assertTrue(!save.exists());
        try (OutputStream out = save.openOutput(false)) {
            out.write(new byte[] {1, 2, 3});
        }
        File file = new File(launcher.getFilesDir(), "saves/slot.dat");
        // The written file must now resolve to its absolute path under getFilesDir, and reading it
        // back must give the three bytes.
        assertEquals(file.getAbsolutePath(), Logger.storage.resolve("saves/slot.dat").path());
        try (InputStream in = Logger.storage.resolve("saves/slot.dat").openInput()) {
            assertEquals(3, in.readAllBytes().length);
        }
        // delete must report success and actually remove the file from disk.
        assertTrue(save.delete());
        assertTrue(!file.exists());
    }

    @Test
    public void installIdIsMadeOnceAndKeptInPrivatePreferences() {
        String id = GameController.errorHandler.getDeviceId();
        // UUID.fromString throws unless the id is a well-formed UUID, which fails the test.
        UUID.fromString(id);
        // Repeated calls and getUserId must give the same id, stored under PREF_UNIQUE_ID in the
        // private preferences file of that name.
        assertEquals(id, GameController.errorHandler.getDeviceId());
        assertEquals(id, GameController.errorHandler.getUserId());
        assertEquals(id, launcher.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE).getString("PREF_UNIQUE_ID", null));
    }

    @Test
    public void logGoesToLogcatUnderTheGameTag() {
        // ShadowLog captures logcat, and clearing it first leaves only the two lines written here:
        // an INFO line with the message and an ERROR line carrying the very exception object.
        assertTrue(Logger.log instanceof LogcatLogger);
        ShadowLog.clear();
        RuntimeException failure = new RuntimeException("boom");
        Logger.logger.info("hello");
        Logger.log.error("failed", failure);

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(Logger.TAG);
        assertEquals(2, items.size());
        assertEquals(Log.INFO, items.get(0).type);
        assertEquals("hello", items.get(0).msg);
        assertEquals(Log.ERROR, items.get(1).type);
        assertSame(failure, items.get(1).throwable);
    }

    @Test
    public void reminderIsScheduledOnceAndPostedByTheReceiver() throws Exception {
        AlarmManager alarms = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);

        // before and after bracket the scheduling calls, and 30 is taken as minutes (30 * 60_000 =
        // 1,800,000 ms), so the trigger must fall within that window shifted by 30 minutes.
        long before = System.currentTimeMillis();
        GameController.errorHandler.scheduleNotification(30, "Old", "Replaced");
        // The second call replaces the first, so exactly one alarm remains and the posted
        // notification carries the second title and text.
        GameController.errorHandler.scheduleNotification(30, "Day 2", "The wave comes tonight");
        long after = System.currentTimeMillis();

        // Scheduling must ask for the notification permission and create the Daily channel named
        // Daily Alerts.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Daily Alerts", notifications.getNotificationChannel("Daily").getName().toString());
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 30 * 60_000L && alarm.getTriggerAtMs() <= after + 30 * 60_000L);

        assertTrue(alarm.isAllowWhileIdle());
        // Sending the alarm's PendingIntent and idling the main looper runs the receiver, which
        // posts the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Daily", notification.getChannelId());
        assertEquals("Day 2", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The wave comes tonight", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open AndroidLauncher again.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void nothingIsScheduledWhileNotificationsAreOff() {
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);

        // With notifications disabled, scheduling must leave no alarm at all.
        GameController.errorHandler.scheduleNotification(30, "Day 2", "text");

        assertNull(shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void messagesToastAndSharingOpensTheShareSheet() {
        // onError must show the exception's message as a toast.
        GameController.errorHandler.onError(new IllegalStateException("No connection"));
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());

        // share must start a chooser wrapping an ACTION_SEND intent that carries the text as
        // EXTRA_TEXT.
        GameController.errorHandler.share("Join my island: 1234");
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join my island: 1234", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
