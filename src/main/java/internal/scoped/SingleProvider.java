package internal.scoped;

import inject.ObjectProvider;

/**
 * Caches the first delegate result and returns it on every later get(). A private sentinel lets
 * null be cached.
 */
public final class SingleProvider<T> implements ObjectProvider<T> {
    private static final Object unset = new Object();
    private volatile Object value = unset;
    private volatile ObjectProvider<T> delegate;

    public static <P extends ObjectProvider<T>, T> ObjectProvider<T> of(final P delegate) {
        Checks.checkNotNull(delegate);
        // A SingleProvider is returned unchanged instead of being wrapped twice.
        if (delegate instanceof SingleProvider) {
            return delegate;
        }
        return new SingleProvider<T>(delegate);
    }

    private SingleProvider(final ObjectProvider<T> delegate) {
        this.delegate = delegate;
    }

    // A recursive call may already have stored a value; it has to be the same one.
    private static Object checkReentrant(final Object memoizedValue, final Object newValue) {
        if (memoizedValue != unset && memoizedValue != newValue) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + memoizedValue
                            + " & "
                            + newValue
                            + ". This is likely due to a circular dependency.");
        }
        return newValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // Fast path: check if memoized value has been computed
        Object local = value;
        // The unlocked volatile read is enough once a value is set. The locked re-read makes only
        // one thread call the delegate.
        if (local == unset) {
            synchronized (this) {
                local = value;
                if (local == unset) {
                    local = delegate.get();
                    // Re-reads value since a recursive get() on this same thread may have stored
                    // one during delegate.get().
                    value = checkReentrant(value, local);

                    // Null out the reference to the delegate now that we've memoized the value.
                    this.delegate = null;
                }
            }
        }
        return (T) local;
    }
}
