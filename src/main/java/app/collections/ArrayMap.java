/*
 * Adapts SimpleArrayMap to the java.util.Map interface. It creates one MapCollections adapter
 * whose callbacks forward to this map's storage, then serves entrySet, keySet and values from it.
 * Changes made through those views go through this map's put, removeAt, setValueAt and clear.
 */
package app.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

    /**
     * Created on first use by getView and reused for every later view request.
     */
    MapCollections<K, V> view;

    // Lazily creates the collection views backed by this map
    private MapCollections<K, V> getView() {
        if (view == null) {
            view = new MapCollections<K, V>() {

                @Override
                protected void clearMap() {
                    ArrayMap.this.clear();
                }

                @Override
                protected Object getCell(int index, int column) {
                    // Keys and values sit interleaved in the array: column 0 is the key and column
                    // 1 the value, so the value of entry 3 is at (3 << 1) + 1 = 7.
                    return ArrayMap.this.array[(index << 1) + column];
                }

                @Override
                protected Map<K, V> getMap() {
                    return ArrayMap.this;
                }

                @Override
                protected int getSize() {
                    return ArrayMap.this.size;
                }

                @Override
                protected int indexOfKey(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                protected int indexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                protected void putEntry(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override
                protected void removeAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                protected V setValueAt(int index, V value) {
                    return ArrayMap.this.setValueAt(index, value);
                }
            };
        }
        return view;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return getView().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getView().getKeySet();
    }

    public boolean containsAll(Collection<?> collection) {
        return MapCollections.containsAllOf(this, collection);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Reserves room for every incoming entry up front so the loop does not grow the array step
        // by step; keys already present only make this reserve more than needed.
        ensureCapacity(size + map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        return getView().getValues();
    }

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }
}
