// Stand-in for firebase-analytics' internal "clx" listener registrar (shrunk name f_2): ties a
// listener to the measurement SDK.
package com.google.firebase.analytics.connector.internal;

import analytics.bridge.AnalyticsListener;

import measurement.MeasurementSdk;

public final class f_2 {
    final MeasurementSdk sdk;
    final AnalyticsListener listener;

    public f_2(MeasurementSdk sdk, AnalyticsListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }
}
