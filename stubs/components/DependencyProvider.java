// Stand-in for firebase-common GlobalLibraryVersionRegistrar: the library versions registered
// for the whole process (none here).
package components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DependencyProvider {
    private static final DependencyProvider INSTANCE = new DependencyProvider();
    private final Set<Dependency> dependencies = new HashSet<>();

    private DependencyProvider() {
    }

    public static DependencyProvider getInstance() {
        return INSTANCE;
    }

    public Set<Dependency> getDependencies() {
        synchronized (dependencies) {
            return Collections.unmodifiableSet(new HashSet<>(dependencies));
        }
    }
}
