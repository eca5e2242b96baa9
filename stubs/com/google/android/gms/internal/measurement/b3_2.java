// Stand-in for play-services-measurement's internal SDK entry (shrunk name b3_2): g = the instance
// for a context, y = its AppMeasurementSdk. There is no measurement service here: events are dropped.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import measurement.MeasurementSdk;

public final class b3_2 {
    private static b3_2 instance;

    private final MeasurementSdk sdk = new MeasurementSdk() {
        @Override
        public void setDataCollectionEnabled(boolean enabled) {
        }

        @Override
        public void logEvent(String origin, String name, Bundle params) {
        }
    };

    private b3_2() {
    }

    public static synchronized b3_2 g(Context context, String origin, String name, String appId, Bundle params) {
        if (instance == null) {
            instance = new b3_2();
        }
        return instance;
    }

    public MeasurementSdk y() {
        return sdk;
    }
}
