/*
 * When run, takes a task from the supplier and attaches a ResultForwarder so the task's outcome
 * reaches the callback.
 */
package gms.client;

public final class ConfigRunnable implements Runnable {
    public final ValueSupplier source;
    public final j4.k_2 callback;

    public ConfigRunnable(ValueSupplier source, j4.k_2 callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((task2.Task) this.source.get()).c(new ResultForwarder(this.callback));
    }
}
