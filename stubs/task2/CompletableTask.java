// Stand-in for the play-services-tasks Task implementation that a continuation completes
// (succeed, fail, cancel). It keeps its listeners and runs them once, when it completes.
package task2;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public final class CompletableTask<T> extends Task<T> {
    private final Object lock = new Object();
    private final List<TaskListener> listeners = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private T result;
    private Exception exception;

    public void succeed(T value) {
        if (!trySucceed(value)) {
            // On a second completion play-services-tasks throws DuplicateTaskCompletionException,
            // a subclass of IllegalStateException, while this stub throws a plain
            // IllegalStateException, here and in fail.
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void fail(Exception e) {
        if (!tryFail(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean cancel() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        flush();
        return true;
    }

    public boolean trySucceed(T value) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
        }
        flush();
        return true;
    }

    public boolean tryFail(Exception e) {
        if (e == null) {
            throw new NullPointerException("Exception must not be null");
        }
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            exception = e;
        }
        flush();
        return true;
    }

    private void flush() {
        List<TaskListener> toRun;
        synchronized (lock) {
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (TaskListener listener : toRun) {
            listener.onComplete(this);
        }
    }

    private void addListener(TaskListener listener) {
        synchronized (lock) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.onComplete(this);
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public boolean o() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public T getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<T> addSuccessCallback(Executor executor, SuccessCallback<? super T> callback) {
        addListener(new OutcomeListener(task -> {
            if (task.o()) {
                executor.execute(() -> callback.setResult(result));
            }
        }));
        return this;
    }

    @Override
    public Task<T> addFailureCallback(Executor executor, FailureCallback callback) {
        addListener(new OutcomeListener(task -> {
            if (!task.isCanceled() && task.getException() != null) {
                executor.execute(() -> callback.setException(exception));
            }
        }));
        return this;
    }

    @Override
    public Task<T> addCancelCallback(Executor executor, CancelCallback callback) {
        addListener(new ListenerSlot(executor, callback));
        return this;
    }

    @Override
    public Task<T> c(CompletionCallback callback) {
        // The play-services-tasks addOnCompleteListener without an executor runs the listener on
        // the main thread, while this stub runs it on whichever thread completes the task, or on
        // the caller's thread if the task is already complete.
        addListener(new CompleteListenerSlot(CallbackExecutors.defaultExecutor, callback));
        return this;
    }

    @Override
    public <R> Task<R> j(Executor executor, TaskContinuation<T, ?> continuation) {
        CompletableTask<R> next = new CompletableTask<>();
        addListener(new ContinuationTaskImpl<T, R>(executor, continuation, next));
        return next;
    }

    /** A listener entry that only reacts to the outcome; it is never cleared. */
    private static final class OutcomeListener implements TaskListener {
        private final java.util.function.Consumer<Task> action;

        OutcomeListener(java.util.function.Consumer<Task> action) {
            this.action = action;
        }

        @Override
        public void onComplete(Task task) {
            action.accept(task);
        }

        @Override
        public void clearListener() {
        }
    }
}
