// Stand-in for firebase-analytics AnalyticsConnector.
package analytics.bridge;

import android.os.Bundle;

/**
 * Declares two of the library interface's calls; the real one has more.
 */
public interface AnalyticsConnector {
    ListenerRegistration registerListener(String origin, AnalyticsListener listener);

    void logEvent(String origin, String name, Bundle params);
}
