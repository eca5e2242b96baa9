package gms.client;

import java.util.Iterator;

/**
 * Base for read-only iterators. Subclasses supply hasNext and next; remove always throws.
 */
public abstract class UnmodifiableIterator implements Iterator{

    protected UnmodifiableIterator() {}

    /**
     * Guaranteed to throw an exception and leave the underlying data unmodified.
     *
     * @throws UnsupportedOperationException always
     * @deprecated Unsupported operation.
     */
    
    @Deprecated
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
