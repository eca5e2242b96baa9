/*
 * Checks ProxyUtils: a proxy over a forwarding handler passes a call to its target and lets the
 * target's IOException reach the caller with its message; a null handler or target gives null;
 * resolveMethod returns an equal Method when given one of the target class; and containsWithDev
 * finds a plainly listed name.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ProxyUtilsTest {

    public static final class Target implements Callable<String> {
        @Override
        public String call() throws IOException {
            throw new IOException("from target");
        }
    }

    @Test
    public void aProxyForwardsCallsAndTheirExceptions() throws Exception {
        Callable<?> proxy = ProxyUtils.newProxy(Callable.class, ProxyUtils.forwardingHandler(new Target()));
        try {
            proxy.call();
            // Reached only if the call returned; the target always throws, so this fails the test.
            fail();
        } catch (IOException expected) {
            assertEquals("from target", expected.getMessage());
        }
        assertNull(ProxyUtils.newProxy(Callable.class, null));
        assertNull(ProxyUtils.forwardingHandler(null));
        assertEquals(Target.class.getMethod("call"),
                ProxyUtils.resolveMethod(Target.class.getMethod("call"), getClass().getClassLoader()));
        assertTrue(ProxyUtils.containsWithDev(List.of("feature"), "feature"));
    }
}
