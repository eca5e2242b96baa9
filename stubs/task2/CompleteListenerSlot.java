// Stand-in for the play-services-tasks internal entry that holds one OnCompleteListener; the
// bundled ResultDispatcher runs it.
package task2;

import java.util.concurrent.Executor;

final class CompleteListenerSlot implements TaskListener {
    private final Executor executor;
    private final Object lock = new Object();
    private CompletionCallback listener;

    CompleteListenerSlot(Executor executor, CompletionCallback listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object getLock(CompleteListenerSlot owner) {
        return owner.lock;
    }

    static CompletionCallback getListener(CompleteListenerSlot owner) {
        return owner.listener;
    }

    @Override
    public void onComplete(Task task) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new ResultDispatcher(this, task));
    }

    @Override
    public void clearListener() {
        synchronized (lock) {
            listener = null;
        }
    }
}
