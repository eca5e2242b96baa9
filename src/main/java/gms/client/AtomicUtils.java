/*
 * Retries compareAndSet on an AtomicReference while it still holds expect, returning true once the
 * swap succeeds.
 */
package gms.client;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicUtils {

    public static boolean compareAndSetLoop(AtomicReference atomicReference, Object expect, Object update) {
        do {
            if (atomicReference.compareAndSet(expect, update)) {
                return true;
            }
        } while(atomicReference.get() == expect);
        return false;
    }
}
