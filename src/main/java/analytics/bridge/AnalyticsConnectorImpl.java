/*
 * Provides one process-wide AnalyticsConnector that hands listener registration and event logging
 * to a MeasurementSdk. create builds the single instance on its first call under the class lock,
 * and every later call returns that same object. When firebaseApp.u() is true, create also
 * subscribes to b_2 events, so a later payload switches data collection on that instance.
 * registerListener keeps at most one listener wrapper per origin in a concurrent map. logEvent
 * sends an event on only after a chain of origin, name and parameter checks passes.
 */
package analytics.bridge;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.b3_2;
import com.google.firebase.f_2;

import common.Checks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import events.EventSubscriber;

import measurement.MeasurementSdk;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
  /**
   * volatile so that a thread reading it outside the synchronized block in create sees a fully
   * built instance.
   */
  private static volatile AnalyticsConnector instance;

  private final MeasurementSdk connector;

  // Origin to registered listener mapping.
  final Map<String, Object> listeners;

  private AnalyticsConnectorImpl(MeasurementSdk connector) {
    Checks.checkNotNull(connector);
    this.connector = connector;
    // A ConcurrentHashMap lets registerListener read and write the map without taking an outer
    // lock.
    this.listeners = new ConcurrentHashMap<>();
  }

  public static AnalyticsConnector create(
      f_2 firebaseApp,
      Context context,
      EventSubscriber subscriber) {
    Checks.checkNotNull(firebaseApp);
    Checks.checkNotNull(context);
    Checks.checkNotNull(subscriber);
    Checks.checkNotNull(context.getApplicationContext());
    // Double-checked locking: the outer test skips the lock once the instance exists, and the
    // inner test stops two racing callers from each building one.
    if (instance == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        if (instance == null) {
          Bundle bundle = new Bundle(1);
          if (firebaseApp.u()) {
            // The callback runs on the publishing thread (Runnable::run) and applies the payload
            // flag to the stored instance under the same class lock that creation uses.
            subscriber.subscribe(
                com.google.firebase.b_2.class,
                Runnable::run,
                event -> {
                  boolean enabled = ((com.google.firebase.b_2) event.getPayload())
                      .a;
                  synchronized (AnalyticsConnectorImpl.class) {
                    ((AnalyticsConnectorImpl)
                            Checks.checkNotNull(instance))
                        .connector.setDataCollectionEnabled(enabled);
                  }
                });
            // The default-enabled flag goes into the bundle only on this branch; otherwise the SDK
            // gets an empty bundle.
            bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.t());
          }

          instance = new AnalyticsConnectorImpl(b3_2
              .g(context, null, null, null, bundle)
              .y());
        }
      }
    }

    return instance;
  }

  private boolean hasListener(String origin) {
    // An empty origin never counts as registered.
    return !origin.isEmpty()
        && listeners.containsKey(origin)
        && listeners.get(origin) != null;
  }

  @Override
  public ListenerRegistration registerListener(
      String origin, AnalyticsListener listener) {
    Checks.checkNotNull(listener);

    if (!com.google.firebase.analytics.connector.internal.a_2.f(origin)) {
      return null;
    }

    // Only one listener per origin: a second registration returns null and leaves the first one in
    // place.
    if (hasListener(origin)) {
      return null;
    }

    Object listenerFunction = null;
    MeasurementSdk appMeasurement = connector;
    // Only the "fiam" and "clx" origins get a wrapper. Any other origin that passed the check
    // stores nothing and returns null.
    if ("fiam".equals(origin)) {
      listenerFunction =
          new com.google.firebase.analytics.connector.internal.d_2(appMeasurement, listener);
    } else if ("clx".equals(origin)) {
      listenerFunction =
          new com.google.firebase.analytics.connector.internal.f_2(appMeasurement, listener);
    }

    if (listenerFunction != null) {
      listeners.put(origin, listenerFunction);
      return new ListenerRegistration() {};
    }
    return null;
  }

  @Override
  public void logEvent(String origin, String name, Bundle param) {
    // A null bundle is replaced, so the checks below and the SDK never receive null.
    if (param == null) {
      param = new Bundle();
    }
    if (!com.google.firebase.analytics.connector.internal.a_2.f(origin)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.a_2.c(name, param)) {
      return;
    }
    if (!com.google.firebase.analytics.connector.internal.a_2.d(origin, name, param)) {
      return;
    }

    // Reached only after all three checks pass; the same origin, name and bundle then go to the
    // connector.
    com.google.firebase.analytics.connector.internal.a_2.b(origin, name, param);

    connector.logEvent(origin, name, param);
  }
}
