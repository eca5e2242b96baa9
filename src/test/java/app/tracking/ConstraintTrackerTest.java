/*
 * Checks ConstraintTracker's listener handling with a subclass that logs each hook it receives.
 * Tasks run at once on the calling thread, so every effect is visible when each call returns. One
 * listener is added twice, yet each list ends with "initial" and "changed" once apiece, and the
 * log shows a single read, activation and deactivation over the whole sequence.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConstraintTrackerTest {

    static final class Tracker extends ConstraintTracker<String> {
        final List<String> events = new ArrayList<>();

        Tracker(Context context) {
            // The supplier returns Runnable::run, an executor that runs each task on the caller's
            // thread.
            super(context, () -> Runnable::run);
        }

        @Override
        public String readState() {
            events.add("read");
            return "initial";
        }

        @Override
        public void onTrackerActive() {
            events.add("active");
        }

        @Override
        public void onTrackerInactive() {
            events.add("inactive");
        }
    }

    @Test
    public void listenersHearTheStateAndItsChanges() {
        // A ContextWrapper over null has no base to ask, so getApplicationContext answers with the
        // wrapper itself.
        Context context = new ContextWrapper(null) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        Tracker tracker = new Tracker(context);
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        m0.a_2<String> one = first::add;
        m0.a_2<String> two = second::add;
        tracker.addListener(one);
        tracker.addListener(two);
        tracker.addListener(one);
        tracker.setState("initial");
        tracker.setState("changed");
        tracker.removeListener(one);
        tracker.removeListener(two);
        assertEquals(List.of("read", "active", "inactive"), tracker.events);
        assertEquals(List.of("initial", "changed"), first);
        assertEquals(List.of("initial", "changed"), second);
    }
}
