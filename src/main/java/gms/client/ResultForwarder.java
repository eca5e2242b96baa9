/*
 * Completes a callback from a finished task: on success e gets l(); on failure the k() exception
 * goes through ErrorChecks.check and then to d.
 */
package gms.client;

public final class ResultForwarder implements task2.CompletionCallback {
    public final j4.k_2 resultCallback;

    public ResultForwarder(j4.k_2 resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onDone(task2.Task task) {
        j4.k_2 callback = this.resultCallback;
        if (task.o()) {
            callback.e(task.l());
        }
        else {
            Exception throwable = task.k();
            ErrorChecks.check(throwable);
            callback.d(throwable);
        }
    }
}
