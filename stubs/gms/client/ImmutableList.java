// Stand-in for the shaded Guava ImmutableList base inside play-services-games-v2: a read-only
// list over an internal array.
package gms.client;

import java.util.AbstractList;

abstract class ImmutableList extends AbstractList {
    abstract int copyIntoArray(Object[] dst, int offset);

    abstract Object[] internalArray();

    abstract int internalArrayStart();

    abstract int internalArrayEnd();

    @Override
    public Object[] toArray() {
        Object[] result = new Object[size()];
        copyIntoArray(result, 0);
        return result;
    }
}
