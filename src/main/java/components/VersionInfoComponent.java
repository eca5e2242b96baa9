/*
 * Produces the VersionInfo component. The container injects the set of Dependency entries, which
 * is formatted once into name/version text at construction. getVersionString appends whatever
 * DependencyProvider reports at each call.
 */
package components;

import java.util.Iterator;
import java.util.Set;

import inject.ComponentLookup;
import inject.ComponentSpec;
import inject.Requirement;

public class VersionInfoComponent implements VersionInfo {
    private final String name;
    private final DependencyProvider dependencies;

    VersionInfoComponent(Set<Dependency> set, DependencyProvider dependencyProvider) {
        this.name = formatDependencies(set);
        this.dependencies = dependencyProvider;
    }

    public static ComponentSpec<VersionInfo> component() {
        return ComponentSpec.builder(VersionInfo.class).add(Requirement.setOf(Dependency.class)).factory(container -> create(container)).build();
    }

    private static VersionInfo create(ComponentLookup container) {
        return new VersionInfoComponent(container.getSet(Dependency.class), DependencyProvider.getInstance());
    }

    /**
     * Joins entries as name/version separated by single spaces, with no trailing space, in the
     * set's iteration order; {a/1, b/2} gives "a/1 b/2".
     */
    private static String formatDependencies(Set<Dependency> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<Dependency> it = set.iterator();
        while (it.hasNext()) {
            Dependency next = it.next();
            sb.append(next.getName());
            sb.append('/');
            sb.append(next.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getVersionString() {
        // Provider dependencies are re-read on every call, so later additions show up without
        // rebuilding the component.
        if (this.dependencies.getDependencies().isEmpty()) {
            return this.name;
        }
        return this.name + ' ' + formatDependencies(this.dependencies.getDependencies());
    }
}
