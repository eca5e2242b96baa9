// Stand-in for play-services-tasks TaskCompletionSource, under the shrunk name most bundled
// callers use (c = setResult, d = trySetException, e = trySetResult); app/async is pointed here.
package j4;

import task2.CancellationToken;
import task2.CompletableTask;
import task2.Task;

public class k_2<T> {
    private final CompletableTask<T> task = new CompletableTask<>();

    public k_2() {
    }

    /** The task is canceled when the token's cancellation is requested first. */
    public k_2(CancellationToken token) {
        token.onCanceledRequested(task::cancel);
    }

    public Task<T> getTask() {
        return task;
    }

    public void c(T result) {
        task.succeed(result);
    }

    public boolean d(Exception e) {
        return task.tryFail(e);
    }

    public boolean e(T result) {
        return task.trySucceed(result);
    }
}
