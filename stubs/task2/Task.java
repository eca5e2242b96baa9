// Stand-in for play-services-tasks Task (com.google.android.gms.tasks.Task). The bundled copies
// name it task2.Task, task2.PendingTask, task2.Operation, task2.j_2 and j4.j_2; their callers are
// pointed at this one class, which carries the member names they call.
package task2;

import java.util.concurrent.Executor;

public abstract class Task<T> {

    public abstract boolean isComplete();

    public abstract boolean isCanceled();

    /** isSuccessful: complete, not canceled, no exception. */
    public abstract boolean o();

    /** The result; throws RuntimeExecutionException when the task failed. */
    public abstract T getResult();

    public abstract Exception getException();

    public abstract Task<T> addSuccessCallback(Executor executor, SuccessCallback<? super T> callback);

    public abstract Task<T> addFailureCallback(Executor executor, FailureCallback callback);

    public abstract Task<T> addCancelCallback(Executor executor, CancelCallback callback);

    /** addOnCompleteListener, run on the completing thread. */
    public abstract Task<T> c(CompletionCallback callback);

    /** continueWithTask: the continuation runs on the executor and its task completes the result. */
    public abstract <R> Task<R> j(Executor executor, TaskContinuation<T, ?> continuation);

    public final boolean succeeded() {
        return o();
    }

    public final T getValue() {
        return getResult();
    }

    public final Exception getError() {
        return getException();
    }

    public final T l() {
        return getResult();
    }

    public final Exception k() {
        return getException();
    }
}
