package app.tracking;

import android.content.Context;

import i0.j_2;
import s0.a_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An abstract class which tracks a condition and notifies its listeners on
 * condition changes.
 *
 * @param <T> the type of the state variable
 */
public abstract class ConstraintTracker<T> {
    private static final String TAG = j_2.f("ConstraintTracker");

    // The lock object used for changing listeners.
    private final Object lock = new Object();
    // Application context of the constraint tracker.
    protected final Context appContext;

    protected final a_2 taskExecutor;

    /**
     * Insertion order is kept and duplicates are rejected, so listeners are notified in the order
     * they were added.
     */
    private final Set<m0.a_2<T>> listeners = new LinkedHashSet<>();
    T state;

    ConstraintTracker(Context context, a_2 taskExecutor) {
        // Only the application context is kept, never the context passed in.
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * @return Current state of the tracked constraint
     */
    public abstract T readState();

    /**
     * Called when the first listener is added.
     */
    public abstract void onTrackerActive();

    /**
     * Called when the last listener is removed.
     */
    public abstract void onTrackerInactive();

    /**
     * Adds a listener to the list of listeners to be notified of changes.
     *
     * @param listener The new listener to add.
     */
    public void addListener(m0.a_2<T> listener) {
        synchronized (lock) {
            // Adding a listener that is already present does nothing and sends no callback.
            if (listeners.add(listener)) {
                if (listeners.size() == 1) {
                    // The state is read only for the first listener. Later listeners get the
                    // cached value, which setState keeps current.
                    state = readState();
                    j_2.c()
                            .a(TAG, String.format("%s: initial state = %s",
                                    getClass().getSimpleName(), state));
                    onTrackerActive();
                }
                // The new listener is called on the caller's thread while the lock is held.
                listener.a(state);
            }
        }
    }

    /**
     * Removes a listener from the list of listeners to be notified of changes.
     *
     * @param listener The listener to remove.
     */
    public void removeListener(m0.a_2<T> listener) {
        synchronized (lock) {
            // Removing an unknown listener does nothing. The cached state is kept after the last
            // removal.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                onTrackerInactive();
            }
        }
    }

    /**
     * Sets the task state and notifies listeners.
     *
     * @param newState New task state
     */
    public void setState(final T newState) {
        synchronized (lock) {
            // The same reference or an equal value sends no notification; null to null is caught
            // by ==.
            if (state == newState || (state != null && state.equals(newState))) {
                return;
            }
            state = newState;

            // The copy fixes who is notified, so listeners added or removed afterwards do not
            // affect this dispatch.
            final List<m0.a_2<T>> snapshot = new ArrayList<>(listeners);
            // Listeners are called later on the executor, not under the lock.
            taskExecutor.a().execute(new Runnable() {
                @Override
                public void run() {
                    for (m0.a_2<T> listener : snapshot) {
                        listener.a(state);
                    }
                }
            });
        }
    }
}
