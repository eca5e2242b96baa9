/*
 * Checks small billing helpers one by one: two consumers that pass a BillingResult on to a
 * callback, the parameter builders and a validator, and a task that cancels a future and then runs
 * an action. Each test builds its own objects, so the tests share no state. The timeout test alone
 * uses a single-thread executor, which is shut down in a finally block so that a still-sleeping
 * task cannot outlive the test.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class BillingCopiesTest {

    @Test
    public void consumeResponseReportsTheTokenWithTheResult() {
        BillingResult result = BillingResult.newBuilder().setResponseCode(6).build();
        List<Object> seen = new ArrayList<>();
        AcknowledgeParams params = AcknowledgeParams.newBuilder().setPurchaseToken("token-1").build();
        // The callback stores its two arguments in call order, so index 0 holds the result and
        // index 1 holds the token taken from the params given to the constructor.
        new ConsumeResponseConsumer((r, token) -> { seen.add(r); seen.add(token); }, params).accept(result);
        assertSame(result, seen.get(0));
        assertEquals("token-1", seen.get(1));
    }

    @Test
    public void productDetailsErrorPathGivesAnEmptyList() {
        List<List<ProductDetails>> seen = new ArrayList<>();
        // Only a result is supplied and no product list, so the list handed on must be an empty
        // list rather than null.
        new ProductDetailsConsumer((r, list) -> seen.add(list)).accept(BillingResult.newBuilder().setResponseCode(0).build());
        assertTrue(seen.get(0).isEmpty());
    }

    @Test
    public void buildersRejectOnlyAMissingValue() {
        // An empty token still builds, because the builders refuse only a value that was never
        // set, not an empty one.
        assertEquals("", ConsumeParams.newBuilder().setPurchaseToken("").build().getPurchaseToken());
        assertEquals("inapp", ProductParams.newBuilder().setProductType("inapp").build().getProductType());
        try {
            ConsumeParams.newBuilder().build();
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Purchase token must be set", expected.getMessage());
        }
        try {
            AcknowledgeParams.newBuilder().build();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            ProductParams.newBuilder().build();
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Product type must be set", expected.getMessage());
        }
        try {
            // A null argument is refused with the same exception type that the builders throw.
            new ProductParamsValidator().accept(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertFalse(new AlwaysFalsePredicate().test(null));
    }

    @Test
    public void timeoutCancelsARunningTaskThenRunsTheAction() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            CountDownLatch started = new CountDownLatch(1);
            CountDownLatch interrupted = new CountDownLatch(1);
            // The task signals once it is running, then sleeps long enough that only an interrupt
            // can end it within the test.
            Future<?> running = executor.submit(() -> {
                started.countDown();
                try {
                    Thread.sleep(10_000);
                } catch (InterruptedException e) {
                    interrupted.countDown();
                }
            });
            // Waiting for the start makes TimeoutTask meet a running future, not a queued one.
            assertTrue(started.await(5, TimeUnit.SECONDS));
            AtomicBoolean ran = new AtomicBoolean();
            new TimeoutTask(running, () -> ran.set(true)).run();
            assertTrue(running.isCancelled());
            assertTrue(ran.get());
            // The interrupt reaching the sleeping task shows that the cancel was made with
            // interruption allowed.
            assertTrue(interrupted.await(5, TimeUnit.SECONDS));

            Future<?> done = executor.submit(() -> { });
            // get() waits until this task has finished, so the second TimeoutTask meets a
            // completed future, which it leaves alone, and its action is not run.
            done.get();
            AtomicBoolean ranAfterDone = new AtomicBoolean();
            new TimeoutTask(done, () -> ranAfterDone.set(true)).run();
            assertFalse(done.isCancelled());
            assertFalse(ranAfterDone.get());
        } finally {
            executor.shutdownNow();
        }
    }
}
