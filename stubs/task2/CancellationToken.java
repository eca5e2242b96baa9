// Stand-in for play-services-tasks CancellationToken.
package task2;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the play-services-tasks class, this one has no isCancellationRequested, and
 * onCanceledRequested returns nothing.
 */
public final class CancellationToken {
    private final List<Runnable> onCancel = new ArrayList<>();
    private boolean requested;

    CancellationToken() {
    }

    /** Runs the action when cancellation is requested, or now if it already was. */
    public void onCanceledRequested(Runnable action) {
        synchronized (onCancel) {
            if (!requested) {
                onCancel.add(action);
                return;
            }
        }
        action.run();
    }

    void cancel() {
        List<Runnable> toRun;
        synchronized (onCancel) {
            if (requested) {
                return;
            }
            requested = true;
            toRun = new ArrayList<>(onCancel);
            onCancel.clear();
        }
        for (Runnable action : toRun) {
            action.run();
        }
    }
}
