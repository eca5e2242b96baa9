/*
 * Unit tests for several client helpers, each built from finished tasks or plain values. The done
 * and failed helpers produce the tasks the tests attach listeners and runnables to. The cases
 * cover a flag listener's three outcomes, forwarding a task's result or exception, bounds and null
 * checks on an immutable list, and equality of cache keys built from a version code and a package
 * name.
 */
package gms.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import j4.k_2;
import org.junit.Test;
import task2.Task;

public class GamesClientCopiesTest {

    /**
     * Passes value to the source's c call and hands out its task; the tests use this task as the
     * successful case.
     */
    private static Task<Object> done(Object value) {
        k_2<Object> source = new k_2<>();
        source.c(value);
        return source.getTask();
    }

    /**
     * Counterpart of done for the failing case: e goes to the d call before the task is handed
     * out.
     */
    private static Task<Object> failed(Exception e) {
        k_2<Object> source = new k_2<>();
        source.d(e);
        return source.getTask();
    }

    @Test
    public void onlyASuccessfulTrueTaskAuthenticates() {
        k_2<Object> yes = new k_2<>();
        // Three cases follow: a TRUE result, a FALSE result and a failure. The test expects only
        // the first to yield s3.b_2.b, and the other two s3.b_2.c.
        done(Boolean.TRUE).c(new FlagListener(yes));
        assertSame(s3.b_2.b, yes.getTask().getResult());
        k_2<Object> no = new k_2<>();
        done(Boolean.FALSE).c(new FlagListener(no));
        assertSame(s3.b_2.c, no.getTask().getResult());
        k_2<Object> error = new k_2<>();
        failed(new Exception()).c(new FlagListener(error));
        assertSame(s3.b_2.c, error.getTask().getResult());
    }

    @Test
    public void aTaskOutcomeIsForwarded() {
        k_2<Object> result = new k_2<>();
        // The supplier's task outcome is expected to land on the given source: the value "r" as
        // its result, and in the second case the very same exception instance, hence assertSame.
        new ConfigRunnable(() -> done("r"), result).run();
        assertEquals("r", result.getTask().getResult());
        Exception e = new Exception("x");
        k_2<Object> failure = new k_2<>();
        new ConfigRunnable(() -> failed(e), failure).run();
        assertSame(e, failure.getTask().getException());
    }

    @Test
    public void theImmutableListChecksItsBounds() {
        // The backing array holds three entries but the size is 2, so index 2 lies outside the
        // list even though the array holds "c". Index 1 holds null, and get is expected to throw
        // NullPointerException rather than return it.
        RegularImmutableList list = new RegularImmutableList(new Object[] {"a", null, "c"}, 2);
        assertEquals(2, list.size());
        assertEquals("a", list.get(0));
        try {
            list.get(1);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            list.get(2);
            fail();
        } catch (IndexOutOfBoundsException expected) {
            // The message format is pinned exactly, with index and size in parentheses.
            assertEquals("index (2) must be less than size (2)", expected.getMessage());
        }
        assertEquals(0, RegularImmutableList.EMPTY.size());
        try {
            RegularImmutableList.EMPTY.get(0);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void cacheKeysMatchOnVersionAndPackage() {
        // Keys built with an equal version code and package must be equal and share a hash code.
        // Changing either field, including a null package, makes them differ, while two keys that
        // both leave the package unset still compare equal.
        CacheKey key = CacheKey.builder().setVersionCode(9).setPackageName("p").build();
        CacheKey same = CacheKey.builder().setVersionCode(9).setPackageName("p").build();
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        assertNotEquals(key, CacheKey.builder().setVersionCode(8).setPackageName("p").build());
        assertNotEquals(key, CacheKey.builder().setVersionCode(9).setPackageName(null).build());
        assertTrue(CacheKey.builder().setVersionCode(1).build().equals(CacheKey.builder().setVersionCode(1).build()));
    }
}
