package gms.client;

import java.util.ListIterator;

/**
 * Read-only list iterator: add, set and the inherited remove all throw
 * UnsupportedOperationException. Subclasses supply only navigation.
 */
public abstract class UnmodifiableListIterator extends UnmodifiableIterator implements ListIterator {

    protected UnmodifiableListIterator() {
    }

    /**
     * Guaranteed to throw an exception and leave the underlying data unmodified.
     *
     * @throws UnsupportedOperationException always
     * @deprecated Unsupported operation.
     */
    
    @Deprecated
    @Override
    public final void add(Object e) {
        throw new UnsupportedOperationException();
    }

    /**
     * Guaranteed to throw an exception and leave the underlying data unmodified.
     *
     * @throws UnsupportedOperationException always
     * @deprecated Unsupported operation.
     */
    
    @Deprecated
    @Override
    public final void set(Object e) {
        throw new UnsupportedOperationException();
    }
}
