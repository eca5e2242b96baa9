/*
 * Runs a task once on a new thread after sleeping the given milliseconds; an interrupt during the
 * sleep drops the task without running it.
 */
package app.core;

public class DelayedRunnable {
    public DelayedRunnable(long delayMillis, Runnable task) {
        new Thread() {
            @Override public void run() {
                try {
                    Thread.sleep(delayMillis);
                    task.run();
                } catch (InterruptedException e) { }
            }
        }.start();
    }
}
