// Stand-in for Crashlytics' AnalyticsEventReceiver (b = onEvent).
package app.analytics;

import android.os.Bundle;

public interface EventLogger {
    void b(String name, Bundle params);
}
