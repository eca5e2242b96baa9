/*
 * Schedules a one-off local notification. ensureDailyChannel checks the platform version, asks for
 * the notification permission where the platform needs it, and creates the "Daily" channel. Only
 * after that does scheduleNotification set a wake-up alarm that may fire while the device idles;
 * the alarm broadcasts to NotificationReceiver with the title and text as extras. Below Android O,
 * or while notifications are disabled, nothing is scheduled.
 */
package app.platform;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pridanix.NotificationReceiver;

import java.util.Calendar;

public class NotificationScheduler
{
    /**
     * Returns true only when notifications are enabled and the channel exists. The permission
     * request does not block, so this call still checks the state as it is before the user
     * answers.
     */
    private static boolean ensureDailyChannel(Activity activity)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            return false;
        }

        NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && androidx.core.content.a_2.a(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
        {
            // Request permission from the user to send notifications
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }

        // Confirm notifications are enabled
        if (!notificationManager.areNotificationsEnabled())
        {
            return false;
        }

        // Create channel if needed
        if (notificationManager.getNotificationChannel("Daily") == null)
        {
            // Create channel
            NotificationChannel channel = new NotificationChannel("Daily", "Daily Alerts", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Your daily game notifications");
            channel.setShowBadge(true);

            notificationManager.createNotificationChannel(channel);
        }

        return true;
    }

    public static void scheduleNotification(Activity activity, Calendar time, String title, String message)
    {
        if (!ensureDailyChannel(activity))
        {
            return;
        }

        Intent intent = new Intent(activity.getApplicationContext(), NotificationReceiver.class);
        intent.putExtra("titleExtra", title);
        intent.putExtra("textExtra", message);

        // Request code 1 and FLAG_UPDATE_CURRENT make every call resolve to the same
        // PendingIntent, so a new schedule replaces the previous extras instead of adding a second
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            activity.getApplicationContext(),
            1,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Cancelling first drops any earlier alarm for this PendingIntent, so at most one such
        // notification is pending.
        alarmManager.cancel(pendingIntent);
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            time.getTimeInMillis(),
            pendingIntent
        );
    }
}
