/*
 * Tests AnalyticsConnectorImpl.create with a stub context and an EventSubscriber that records each
 * subscribed type and keeps a runnable that fires that type's event. A second create must return
 * the same connector, and exactly one type may be subscribed. registerListener must accept one
 * listener each for fiam and clx and refuse a repeat, an unknown origin and an empty one.
 */
package analytics.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;

import events.Event;
import events.EventHandler;
import events.EventSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class AnalyticsConnectorTest {

    @Test
    public void oneListenerPerKnownOrigin() {
        // getApplicationContext returns the wrapper itself, so create gets a context without a
        // real Android application.
        Context context = new ContextWrapper(null) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        List<Class<?>> subscribed = new ArrayList<>();
        List<Runnable> fire = new ArrayList<>();
        EventSubscriber subscriber = new EventSubscriber() {
            @Override
            public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
                subscribed.add(type);
                fire.add(() -> handler.handle(new Event<>(type, type.cast(new com.google.firebase.b_2(false)))));
            }
        };
        // The default app follows data-collection changes; the instance is made once per process.
        AnalyticsConnector connector = AnalyticsConnectorImpl.create(
                new com.google.firebase.f_2(true, true), context, subscriber);
        assertSame(connector, AnalyticsConnectorImpl.create(new com.google.firebase.f_2(true, true), context, subscriber));
        assertEquals(Arrays.asList(com.google.firebase.b_2.class), subscribed);
        // Fires the recorded handler once with a b_2 event before any listener is registered.
        fire.get(0).run();
        AnalyticsListener listener = new AnalyticsListener() { };
        assertNotNull(connector.registerListener("fiam", listener));
        // A second registration for fiam returns null, so each origin takes one listener.
        assertNull(connector.registerListener("fiam", listener));
        assertNotNull(connector.registerListener("clx", listener));
        assertNull(connector.registerListener("other", listener));
        assertNull(connector.registerListener("", listener));
    }
}
