// Stand-in for androidx.collection MapCollections: the entry, key and value views of an
// index-based map, reading and changing it through the methods a subclass supplies.
package app.collections;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

abstract class MapCollections<K, V> {
    private Set<Map.Entry<K, V>> entrySet;
    private Set<K> keySet;
    private Collection<V> values;

    protected abstract int getSize();

    protected abstract Object getCell(int index, int column);

    protected abstract int indexOfKey(Object key);

    protected abstract int indexOfValue(Object value);

    protected abstract Map<K, V> getMap();

    protected abstract void putEntry(K key, V value);

    protected abstract V setValueAt(int index, V value);

    protected abstract void removeAt(int index);

    protected abstract void clearMap();

    static <K, V> boolean containsAllOf(Map<K, V> map, Collection<?> collection) {
        for (Object key : collection) {
            if (!map.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    Set<Map.Entry<K, V>> getEntrySet() {
        if (entrySet == null) {
            entrySet = new AbstractSet<Map.Entry<K, V>>() {
                @Override
                public Iterator<Map.Entry<K, V>> iterator() {
                    return new Cursor<Map.Entry<K, V>>() {
                        @Override
                        Map.Entry<K, V> at(int index) {
                            // A new entry is made for each index, bound to that index; androidx's
                            // entry iterator returns itself as the entry, so there one entry
                            // object follows the cursor.
                            return new IndexEntry(index);
                        }
                    };
                }

                @Override
                public int size() {
                    return getSize();
                }

                @Override
                public boolean contains(Object o) {
                    if (!(o instanceof Map.Entry)) {
                        return false;
                    }
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
                    int index = indexOfKey(entry.getKey());
                    return index >= 0 && Objects.equals(getCell(index, 1), entry.getValue());
                }

                @Override
                public void clear() {
                    clearMap();
                }
            };
        }
        return entrySet;
    }

    Set<K> getKeySet() {
        if (keySet == null) {
            keySet = new AbstractSet<K>() {
                @Override
                public Iterator<K> iterator() {
                    return new Cursor<K>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        K at(int index) {
                            return (K) getCell(index, 0);
                        }
                    };
                }

                @Override
                public int size() {
                    return getSize();
                }

                @Override
                public boolean contains(Object o) {
                    return indexOfKey(o) >= 0;
                }

                @Override
                public boolean remove(Object o) {
                    int index = indexOfKey(o);
                    if (index < 0) {
                        return false;
                    }
                    removeAt(index);
                    return true;
                }

                @Override
                public void clear() {
                    clearMap();
                }
            };
        }
        return keySet;
    }

    Collection<V> getValues() {
        if (values == null) {
            values = new AbstractCollection<V>() {
                @Override
                public Iterator<V> iterator() {
                    return new Cursor<V>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        V at(int index) {
                            return (V) getCell(index, 1);
                        }
                    };
                }

                @Override
                public int size() {
                    return getSize();
                }

                @Override
                public boolean contains(Object o) {
                    return indexOfValue(o) >= 0;
                }

                @Override
                public void clear() {
                    clearMap();
                }
            };
        }
        return values;
    }

    /** Walks the entries by index; remove takes out the last one returned. */
    private abstract class Cursor<T> implements Iterator<T> {
        private int next;
        private boolean canRemove;

        abstract T at(int index);

        @Override
        public boolean hasNext() {
            // The size is read again on every call, whereas androidx's iterator takes it once when
            // created and lowers it on each remove.
            return next < getSize();
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            canRemove = true;
            return at(next++);
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            canRemove = false;
            removeAt(--next);
        }
    }

    /** An entry that reads and writes the map at its index. */
    private final class IndexEntry implements Map.Entry<K, V> {
        private final int index;

        IndexEntry(int index) {
            this.index = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public K getKey() {
            return (K) getCell(index, 0);
        }

        @SuppressWarnings("unchecked")
        @Override
        public V getValue() {
            return (V) getCell(index, 1);
        }

        @Override
        public V setValue(V value) {
            return setValueAt(index, value);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Map.Entry && Objects.equals(getKey(), ((Map.Entry<?, ?>) o).getKey())
                    && Objects.equals(getValue(), ((Map.Entry<?, ?>) o).getValue());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
        }

        @Override
        public String toString() {
            return getKey() + "=" + getValue();
        }
    }
}
