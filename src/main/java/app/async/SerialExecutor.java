/*
 * Keeps a tail task for jobs submitted to a wrapped ExecutorService. Each submit passes a
 * continuation to the current tail's j with that service, stores what j returns as the new tail
 * and returns it. The continuation runs the Runnable or calls the Callable. execute skips the tail
 * and hands the runnable straight to the service.
 */
package app.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import task2.Task;
import task2.Tasks;

public class SerialExecutor implements Executor {

    private final ExecutorService executor;
    private final Object lock = new Object();
    private Task<?> tail = Tasks.e(null);

    SerialExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    private static Task runTask(Runnable r, Task t) {
        r.run();
        return Tasks.e(null);
    }

    private static Task callTask(Callable callable, Task t) {
        try {
            return (Task) callable.call();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void execute(Runnable r) {
        executor.execute(r);
    }

    public Task<Void> submit(Runnable r) {
        // The lock makes reading and replacing tail one step, so two concurrent submits cannot
        // both link to the same tail.
        synchronized (lock) {
            tail = tail.j(executor, t -> runTask(r, t));
            return (Task<Void>) tail;
        }
    }

    public <T> Task<T> submit(Callable<Task<T>> callable) {
        synchronized (lock) {
            tail = tail.j(executor, t -> callTask(callable, t));
            return (Task<T>) tail;
        }
    }

    /**
     * T is inferred as RuntimeException at the call, so checked exceptions from call() leave
     * callTask without being declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
