/*
 * Checks, with an executor that runs each callback inline, how the task from j follows the task
 * its callback gives back. That task completes only when the inner task does, and takes its value
 * then. A failure reaches it as the cause of a RuntimeExecutionException, as a
 * NullPointerException for a null callback result, or as the thrown exception itself. A cancel of
 * the inner task also reaches it. The last test checks that a ListenerSlot whose listener was
 * cleared is not called for a canceled task.
 */
package task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

import org.junit.Test;

public class ContinuationTest {
    /**
     * Runs each runnable on the submitting thread before returning, so the assertions need no
     * waiting or latches.
     */
    private static final Executor DIRECT = Runnable::run;

    @Test
    public void theContinuationsTaskCompletesTheChain() {
        CompletableTask<String> source = new CompletableTask<>();
        CompletableTask<Integer> inner = new CompletableTask<>();
        Task<Integer> chained = source.j(DIRECT, task -> inner);
        source.succeed("a");
        // Only source has succeeded; the chained task must still wait for inner.
        assertTrue(!chained.isComplete());
        inner.succeed(7);
        assertTrue(chained.o());
        assertEquals(Integer.valueOf(7), chained.getResult());
    }

    @Test
    public void failuresAreUnwrappedOrReported() {
        Exception cause = new IllegalStateException("boom");
        CompletableTask<String> failed = new CompletableTask<>();
        failed.fail(cause);
        // Reading the result of a failed task throws RuntimeExecutionException; the chain fails
        // with its cause.
        Task<Object> unwrapped = failed.j(DIRECT, task -> Tasks.e(task.getResult()));
        assertSame(cause, unwrapped.getException());

        // A callback result of null makes the chained task fail with NullPointerException rather
        // than complete.
        Task<Object> nullTask = Tasks.e("x").j(DIRECT, task -> null);
        assertTrue(nullTask.getException() instanceof NullPointerException);

        Exception thrown = new Exception("thrown");
        Task<Object> throwing = Tasks.e("x").j(DIRECT, task -> { throw thrown; });
        assertSame(thrown, throwing.getException());

        // Unlike the first case, this RuntimeExecutionException wraps an Error, and the test
        // expects the wrapper itself, not its cause.
        RuntimeExecutionException withError = new RuntimeExecutionException(new Error("e"));
        Task<Object> keptWrapper = Tasks.e("x").j(DIRECT, task -> { throw withError; });
        assertSame(withError, keptWrapper.getException());
    }

    @Test
    public void cancellationIsRelayedOnlyToListenersStillAttached() {
        CompletableTask<Object> inner = new CompletableTask<>();
        Task<Object> chained = Tasks.e("x").j(DIRECT, task -> inner);
        inner.cancel();
        assertTrue(chained.isCanceled());

        // A one-cell array, because the lambda cannot change a local int.
        int[] calls = new int[1];
        ListenerSlot slot = new ListenerSlot(DIRECT, () -> calls[0]++);
        // After clearListener, onComplete must not run the listener even for a canceled task, so
        // the count stays 0.
        slot.clearListener();
        CompletableTask<Object> canceled = new CompletableTask<>();
        canceled.cancel();
        slot.onComplete(canceled);
        assertEquals(0, calls[0]);
    }
}
