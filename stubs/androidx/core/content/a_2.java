// Stand-in for AndroidX core's ContextCompat (shrunk name a_2): the permission check that
// app.platform.NotificationScheduler calls.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class a_2 {
    /** checkSelfPermission: whether this process holds the permission (PackageManager.PERMISSION_*). */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
