/*
 * Holds one cancel callback and its executor; onComplete acts only on canceled tasks, posting a
 * CompletionNotifier, and clearListener empties the slot so later notices do nothing.
 */
package task2;

import java.util.concurrent.Executor;

final class ListenerSlot implements TaskListener {
    private final Executor executor;
    private final Object lock = new Object();
    private CancelCallback listener;

    public ListenerSlot(Executor executor, CancelCallback listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static CancelCallback getListener(ListenerSlot owner) {
        return owner.listener;
    }

    static Object getLock(ListenerSlot owner) {
        return owner.lock;
    }

    public final void clearListener() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    public final void onComplete(Task task) {
        if (task.isCanceled()) {
            synchronized (this.lock) {
                // Checking under the lock avoids posting when already cleared; the notifier checks
                // again because the slot can be cleared before it runs.
                if (this.listener == null)
                    return;
            }
            this.executor.execute(new CompletionNotifier(this));
        }
    }
}
