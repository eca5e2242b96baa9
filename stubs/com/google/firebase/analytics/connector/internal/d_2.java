// Stand-in for firebase-analytics' internal "fiam" listener registrar (shrunk name d_2): ties a
// listener to the measurement SDK.
package com.google.firebase.analytics.connector.internal;

import analytics.bridge.AnalyticsListener;

import measurement.MeasurementSdk;

public final class d_2 {
    final MeasurementSdk sdk;
    final AnalyticsListener listener;

    public d_2(MeasurementSdk sdk, AnalyticsListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }
}
