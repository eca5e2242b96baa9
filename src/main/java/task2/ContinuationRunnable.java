/*
 * Applies the owner's continuation to a finished task; a thrown exception fails the owner's
 * completion, and a returned Task is chained so its outcome reaches the owner and from there the
 * completion.
 */
package task2;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

final class ContinuationRunnable implements Runnable {
    final ContinuationTaskImpl owner;
    final Task task;

    ContinuationRunnable(ContinuationTaskImpl owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    public final void run() {
        Task result;
        try {
            result = (Task) ContinuationTaskImpl.getContinuation(this.owner).apply(this.task);
        } catch (RuntimeExecutionException runtimeException) {
            // A RuntimeExecutionException is unwrapped when its cause is an Exception; otherwise
            // the wrapper itself is passed to fail.
            if (runtimeException.getCause() instanceof Exception) {
                ContinuationTaskImpl.getCompletion(this.owner).fail((Exception) runtimeException.getCause());
            } else {
                ContinuationTaskImpl.getCompletion(this.owner).fail(runtimeException);
            }
            return;
        } catch (Exception exception) {
            ContinuationTaskImpl.getCompletion(this.owner).fail(exception);
            return;
        }
        if (result == null) {
            this.owner.setException(
                    new NullPointerException("Continuation returned null"));
        } else {
            ContinuationTaskImpl continuationTaskImpl = this.owner;
            // Callbacks on the returned task run on CallbackExecutors.defaultExecutor, not on the
            // owner's executor.
            Executor executor = CallbackExecutors.defaultExecutor;
            result.addSuccessCallback(executor, continuationTaskImpl);
            result.addFailureCallback(executor, this.owner);
            result.addCancelCallback(executor, this.owner);
        }
    }
}
