/*
 * Builds ComponentSpec entries that add a Dependency name/version pair to the container's
 * Dependency set. The version is either a fixed string or one read from the Context when the
 * container creates the entry.
 */
package components;

import android.content.Context;

import inject.ComponentLookup;
import inject.ComponentSpec;
import inject.Requirement;

public class LibraryVersionComponent {
    public static ComponentSpec<?> fromValue(String name, String version) {
        return ComponentSpec.instance(Dependency.create(name, version), Dependency.class);
    }

    public static ComponentSpec<?> fromContext(String name, VersionExtractor<Context> versionExtractor) {
        // Context is declared required so that container.get(Context.class) in createInstance can
        // resolve it.
        return ComponentSpec.setBuilder(Dependency.class).add(Requirement.required(Context.class)).factory(container -> createInstance(name, versionExtractor, container)).build();
    }

    private static Dependency createInstance(String name, VersionExtractor versionExtractor, ComponentLookup container) {
        return Dependency.create(name, versionExtractor.extract((Context) container.get(Context.class)));
    }

    public interface VersionExtractor<T> {
        String extract(T value);
    }
}
