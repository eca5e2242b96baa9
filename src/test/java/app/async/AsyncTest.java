/*
 * Checks FutureCombiner and SerialExecutor. The combined task takes on the outcome of whichever
 * source settles first, whether that outcome is a value or an exception. It becomes canceled only
 * once both sources are canceled. SerialExecutor runs work submitted on a pool one item at a time,
 * in the order it was submitted. Each test builds its own sources from k_2 and reads them through
 * getTask.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import j4.k_2;
import org.junit.Test;
import task2.Task;

public class AsyncTest {

    @Test
    public void theFirstFinishedTaskWins() {
        k_2<String> first = new k_2<>();
        k_2<String> second = new k_2<>();
        Task<String> combined = FutureCombiner.combine(first.getTask(), second.getTask());
        // c is called on the second source before the first, so the combined result must be
        // "second" even though first was the first argument to combine.
        second.c("second");
        first.c("first");
        assertEquals("second", combined.getResult());

        k_2<String> failing = new k_2<>();
        Exception error = new Exception("no");
        Task<String> failed = FutureCombiner.combine(failing.getTask(), new k_2<String>().getTask());
        // The other source is never touched, so the combined task can only take its outcome from
        // failing, and the very same Exception instance must come out.
        failing.d(error);
        assertSame(error, failed.getException());
    }

    @Test
    public void theCombinationIsCanceledOnlyWhenBothAre() {
        k_2<String> first = new k_2<>();
        k_2<String> second = new k_2<>();
        Task<String> combined = FutureCombiner.combine(first.getTask(), second.getTask());
        // The CompletableTask behind a source cancels through the task.
        ((task2.CompletableTask<String>) first.getTask()).cancel();
        // One canceled source is not enough: the combination stays incomplete while the other
        // source can still finish.
        assertFalse(combined.isComplete());
        ((task2.CompletableTask<String>) second.getTask()).cancel();
        assertTrue(combined.isCanceled());
    }

    @Test
    public void submittedWorkRunsInOrder() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            SerialExecutor serial = new SerialExecutor(pool);
            List<Integer> order = Collections.synchronizedList(new ArrayList<>());
            Task<Void> last = null;
            // Twenty tasks go to a four-thread pool, which alone could run them concurrently; only
            // serial execution keeps the list in 0 to 19 order.
            for (int i = 0; i < 20; i++) {
                int n = i;
                last = serial.submit(() -> order.add(n));
            }
            // Polls until the last submitted task is complete or five seconds pass, sleeping 5 ms
            // between checks.
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
            while (!last.isComplete() && System.nanoTime() < deadline) {
                Thread.sleep(5);
            }
            assertTrue(last.o());
            for (int i = 0; i < 20; i++) {
                assertEquals(Integer.valueOf(i), order.get(i));
            }
        } finally {
            // shutdownNow stops the pool's threads even when an assertion above failed.
            pool.shutdownNow();
        }
    }
}
