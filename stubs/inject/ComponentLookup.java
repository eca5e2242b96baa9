// Stand-in for firebase-components ComponentContainer (get, getSet = setOf).
package inject;

import java.util.Set;

public interface ComponentLookup {
    <T> T get(Class<T> type);

    <T> Set<T> getSet(Class<T> type);
}
