/*
 * Tests two provider wrappers, MemoizedProvider and SingleProvider, that keep the first value
 * their delegate returns. A shared counter shows each delegate runs once per wrapper, and a
 * wrapper passed back to of is returned as is. The second test checks the failures expected on a
 * reentrant get that yields a different object and on a null delegate.
 */
package internal.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import inject.ObjectProvider;
import internal.scoped.SingleProvider;

import org.junit.Test;

public class ProvidersTest {

    @Test
    public void theFirstValueIsKeptEvenWhenNull() {
        // A one-element array lets the lambdas change the count. It carries across both wrappers:
        // 1 after memo's two gets, then 2 after single's two gets.
        int[] calls = new int[1];
        ValueProvider<Object> memo = MemoizedProvider.of(() -> { calls[0]++; return null; });
        assertNull(memo.get());
        assertNull(memo.get());
        assertEquals(1, calls[0]);
        assertSame(memo, MemoizedProvider.of(memo));

        ObjectProvider<Object> single = SingleProvider.of(() -> { calls[0]++; return "v"; });
        assertEquals("v", single.get());
        assertEquals("v", single.get());
        assertEquals(2, calls[0]);
        assertSame(single, SingleProvider.of(single));
    }

    @Test
    public void aRecursiveCallMustGiveTheSameValue() {
        ObjectProvider<Object>[] self = new ObjectProvider[1];
        self[0] = SingleProvider.of(new ObjectProvider<Object>() {
            int depth;

            @Override
            public Object get() {
                // Only the first entry recurses: depth goes from 0 to 1, the nested get produces
                // one new object, and the outer call then returns a second one.
                if (depth++ == 0) {
                    self[0].get();
                }
                return new Object();
            }
        });
        try {
            // The inner call stores one object, the outer call returns another.
            self[0].get();
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            MemoizedProvider.of(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
