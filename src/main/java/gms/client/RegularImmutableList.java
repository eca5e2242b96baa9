/*
 * Immutable list over a backing array in which only the first size slots count; the shared EMPTY
 * instance holds no elements.
 */
package gms.client;

import java.util.Objects;

final class RegularImmutableList extends ImmutableList {

    static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);

    final transient Object[] elements;
    private final transient int size;

    RegularImmutableList(Object[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    @Override
    final int copyIntoArray(Object[] dst, int offset) {
        // Copies exactly size elements and returns the next free offset: offset 3 with size 2
        // gives 5.
        System.arraycopy(this.elements, 0, dst, offset, this.size);
        return offset + this.size;
    }

    @Override
    final int internalArrayEnd() {
        return this.size;
    }

    @Override
    final int internalArrayStart() {
        return 0;
    }

    @Override
    final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final Object get(int index) {
        // Rejects any index outside 0 to size-1 before the array is read.
        Preconditions.checkElementIndex(index, this.size, "index");
        Object element = this.elements[index];
        // A null slot throws NullPointerException instead of being returned.
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
