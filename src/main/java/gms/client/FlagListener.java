/*
 * Maps a finished task to one of two s3.b_2 values on the callback: b when o() is true and l() is
 * Boolean true, otherwise c.
 */
package gms.client;

public final class FlagListener implements task2.CompletionCallback {
    public final j4.k_2 callback;

    public FlagListener(j4.k_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onDone(task2.Task task) {
        j4.k_2 callback = this.callback;
        // l() is read only after o() has returned true.
        if (task.o() && ((Boolean)task.l()).booleanValue()) {
            callback.e(s3.b_2.b);
        }
        else {
            callback.e(s3.b_2.c);
        }
    }
}
