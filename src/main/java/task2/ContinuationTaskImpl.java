/*
 * Links a source task to a continuation: onComplete hands the task to a ContinuationRunnable on
 * the given executor, and the same object then serves as the success, failure and cancel callback
 * of the task the continuation returns, passing each outcome to completion.
 */
package task2;

import java.util.concurrent.Executor;

final class ContinuationTaskImpl<TResult, TContinuationResult> implements SuccessCallback<TContinuationResult>, FailureCallback, CancelCallback, TaskListener {
    private final TaskContinuation continuation;
    private final Executor executor;
    private final CompletableTask completion;

    public ContinuationTaskImpl(Executor executor, TaskContinuation continuation, CompletableTask completion) {
        this.executor = executor;
        this.continuation = continuation;
        this.completion = completion;
    }

    /**
     * Static getters give ContinuationRunnable access to the private fields.
     */
    static TaskContinuation getContinuation(ContinuationTaskImpl continuationTaskImpl) {
        return continuationTaskImpl.continuation;
    }

    static CompletableTask getCompletion(ContinuationTaskImpl continuationTaskImpl) {
        return continuationTaskImpl.completion;
    }

    @Override
    public final void onCancel() {
        this.completion.cancel();
    }

    @Override
    public final void setResult(TContinuationResult result) {
        this.completion.succeed(result);
    }

    @Override
    public final void clearListener() {
        // This listener cannot be detached: every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setException(Exception exception) {
        this.completion.fail(exception);
    }

    @Override
    public final void onComplete(Task task) {
        ContinuationRunnable continuation = new ContinuationRunnable(this, task);
        this.executor.execute(continuation);
    }
}
