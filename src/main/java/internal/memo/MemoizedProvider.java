package internal.memo;

/**
 * Calls the delegate once and returns that value on every later get(). Null can be cached because
 * "unset" is a private sentinel.
 */
public class MemoizedProvider<T> implements ValueProvider<T> {
    private static final Object unset = new Object();
    private volatile Object value = unset;
    private volatile ValueProvider<T> delegate;

    public static <P extends ValueProvider<T>, T> ValueProvider<T> of(final P delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate cannot be null");
        }
        // An existing MemoizedProvider is returned as is rather than wrapped again.
        if (delegate instanceof MemoizedProvider) {
            return delegate;
        }
        return new MemoizedProvider<T>(delegate);
    }

    private MemoizedProvider(final ValueProvider<T> delegate) {
        this.delegate = delegate;
    }

    // A recursive call may already have stored a value; it has to be the same one.
    public static Object checkReentrant(final Object memoizedValue, final Object newValue) {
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

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Fast path: check if memoized value has been computed
        Object local = value;
        // Double-checked locking. The volatile read skips the lock once set, and the second read
        // under the lock stops two threads both calling the delegate.
        if (local == unset) {
            synchronized (this) {
                local = value;
                if (local == unset) {
                    local = delegate.get();
                    // value is read again because delegate.get() may re-enter get() on this thread
                    // and store a result first.
                    value = checkReentrant(value, local);

                    // Null out the reference to the delegate now that we've memoized the value.
                    this.delegate = null;
                }
            }
        }
        return (T) local;
    }
}
