// Stand-in for play-services-measurement AppMeasurementSdk.
package measurement;

import android.os.Bundle;

public interface MeasurementSdk {
    void setDataCollectionEnabled(boolean enabled);

    void logEvent(String origin, String name, Bundle params);
}
