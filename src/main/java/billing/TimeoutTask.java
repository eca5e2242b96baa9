/*
 * Guards a pending future from outside; because completion is checked first, a finished or
 * cancelled future triggers no cancel, no log line and no timeout action.
 */
package billing;

import com.google.android.gms.internal.play_billing.p3_2;

import java.util.concurrent.Future;

/**
 * Cancels the future if it is still running, then runs
 * <code>timeoutAction</code> if one was given.
 */
public final class TimeoutTask implements Runnable {

  public final Future future;
  public final Runnable timeoutAction;

  public TimeoutTask(Future future, Runnable runnable) {
    this.future = future;
    this.timeoutAction = runnable;
  }

  @Override
  public final void run() {
    Runnable runnable;
    Future future = this.future;
    if (future.isDone() || future.isCancelled()) {
      return;
    }
    runnable = this.timeoutAction;
    // Passing true lets the cancel interrupt a thread that is running the task.
    future.cancel(true);
    p3_2.j("BillingClient", "Async task is taking too long, cancel it!");
    if (runnable != null) {
      runnable.run();
    }
  }
}
