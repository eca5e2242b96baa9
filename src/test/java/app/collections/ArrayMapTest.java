/*
 * Checks that ArrayMap keeps insertion order, with the putAll entry first and then put order. It
 * also checks that keySet, values and entrySet are live views: setting an entry value, removing
 * through the key iterator and clearing values each change the map itself.
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ArrayMapTest {

    @Test
    public void theViewsReadAndChangeTheMap() {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        map.putAll(Map.of("a", 1));
        map.put("b", 2);
        map.put("c", 3);
        assertEquals(List.of("a", "b", "c"), List.copyOf(map.keySet()));
        assertEquals(List.of(1, 2, 3), List.copyOf(map.values()));
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            entry.setValue(entry.getValue() * 10);
        }
        assertEquals(Integer.valueOf(20), map.get("b"));
        Iterator<String> keys = map.keySet().iterator();
        keys.next();
        keys.remove();
        // Removing key "a" through the iterator drops its value too, and the map then equals a
        // plain Map holding the same pairs.
        assertEquals(Map.of("b", 20, "c", 30), map);
        assertTrue(map.values().contains(30));
        assertTrue(map.containsAll(List.of("b", "c")));
        assertFalse(map.containsAll(List.of("a")));
        map.values().clear();
        assertTrue(map.isEmpty());
    }
}
