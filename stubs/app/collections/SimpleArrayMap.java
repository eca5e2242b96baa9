// Stand-in for androidx.collection SimpleArrayMap: a map kept in one array of alternating keys
// and values (array[2i] the key, array[2i+1] the value of entry i), in insertion order.
package app.collections;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class SimpleArrayMap<K, V> {
    Object[] array;
    int size;

    public SimpleArrayMap() {
        this(0);
    }

    public SimpleArrayMap(int capacity) {
        array = new Object[Math.max(capacity, 0) << 1];
    }

    public void ensureCapacity(int minimumCapacity) {
        if (array.length < minimumCapacity << 1) {
            array = Arrays.copyOf(array, minimumCapacity << 1);
        }
    }

    /**
     * A linear scan of keys in insertion order, whereas androidx keeps entries sorted by key hash
     * and finds them by binary search, so the index of an entry here differs from there.
     */
    public int indexOfKey(Object key) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(array[i << 1], key)) {
                return i;
            }
        }
        return -1;
    }

    int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(array[(i << 1) + 1], value)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? (V) array[(index << 1) + 1] : null;
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        return (K) array[index << 1];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        return (V) array[(index << 1) + 1];
    }

    public V setValueAt(int index, V value) {
        V old = valueAt(index);
        array[(index << 1) + 1] = value;
        return old;
    }

    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        if (array.length < (size + 1) << 1) {
            // Grows from 0 to 4 slots, then doubles (4, 8, 16…); androidx goes 4, 8, then grows by
            // half each time.
            ensureCapacity(Math.max(4, size * 2));
        }
        array[size << 1] = key;
        array[(size << 1) + 1] = value;
        size++;
        return null;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public V removeAt(int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        V old = valueAt(index);
        // Entries after the removed one shift down by one pair; the array never shrinks here,
        // while androidx shrinks it once size falls well below its capacity.
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
        size--;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    public void clear() {
        Arrays.fill(array, 0, size << 1, null);
        size = 0;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Map) && !(other instanceof SimpleArrayMap)) {
            return false;
        }
        int otherSize = other instanceof Map ? ((Map<?, ?>) other).size() : ((SimpleArrayMap<?, ?>) other).size();
        if (otherSize != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Object key = keyAt(i);
            Object mine = valueAt(i);
            Object theirs;
            boolean has;
            if (other instanceof Map) {
                theirs = ((Map<?, ?>) other).get(key);
                has = ((Map<?, ?>) other).containsKey(key);
            } else {
                theirs = ((SimpleArrayMap<?, ?>) other).get(key);
                has = ((SimpleArrayMap<?, ?>) other).containsKey(key);
            }
            if (!has || !Objects.equals(mine, theirs)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < size; i++) {
            hash += Objects.hashCode(keyAt(i)) ^ Objects.hashCode(valueAt(i));
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(keyAt(i)).append('=').append(valueAt(i));
        }
        return text.append('}').toString();
    }
}
