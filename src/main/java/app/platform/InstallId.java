/*
 * Returns a per-install identifier. A random UUID is created on the first call, stored in private
 * SharedPreferences and cached in a static field, so later calls skip the lookup. Because the
 * method is synchronized, two threads in one process can't create different ids.
 */
package app.platform;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstallId
{
    private static String cachedId;

    public static synchronized String getInstallId(Context context)
    {
        if (cachedId == null)
        {
            SharedPreferences sharedPrefs = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            cachedId = sharedPrefs.getString("PREF_UNIQUE_ID", null);

            if (cachedId == null)
            {
                cachedId = UUID.randomUUID().toString();

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_UNIQUE_ID", cachedId);
                // apply() writes in the background, and the cached value is returned at once
                // either way.
                editor.apply();
            }
        }
        return cachedId;
    }
}
