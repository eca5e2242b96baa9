/*
 * Combines two tasks into the task of a single completer. combine registers the same continuation
 * on both tasks through j, using an executor that runs work inline. handleResult passes a task's
 * result to completer.e when its o() check holds, or its exception to completer.d. A task with
 * neither sets a shared flag, and only the second such task cancels the source whose token the
 * completer was built with.
 */
package app.async;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import task2.CancellationTokenSource;
import task2.TaskContinuation;
import task2.Task;
import j4.k_2;
import task2.Tasks;

public final class FutureCombiner {

    /**
     * Runs each runnable on the thread that calls execute, so handleResult runs without a thread
     * switch.
     */
    private static final Executor DIRECT_EXECUTOR = Runnable::run;

    // The first finished task completes the shared source; the token is only
    // cancelled once the second task has been cancelled as well.
    private static Task handleResult(
            k_2 completer,
            AtomicBoolean completed,
            CancellationTokenSource cancellation,
            Task task) {

        if (task.o()) {
            completer.e(task.getResult());
        } else if (task.getException() != null) {
            completer.d(task.getException());
        } else if (completed.getAndSet(true)) {
            cancellation.cancel();
        }
        return Tasks.e(null);
    }

    public static <T> Task<T> combine(
            Task<T> task1,
            Task<T> task2) {

        CancellationTokenSource cancellation = new CancellationTokenSource();
        k_2<T> completer = new k_2<>(cancellation.getToken());
        AtomicBoolean completed = new AtomicBoolean(false);

        TaskContinuation<T, Task> cb = task -> handleResult(completer, completed, cancellation, task);
        Executor executor = DIRECT_EXECUTOR;

        task1.j(executor, cb);
        task2.j(executor, cb);

        return completer.getTask();
    }
}
