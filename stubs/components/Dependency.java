// Stand-in for firebase-common LibraryVersion: a library name and its version.
package components;

import java.util.Objects;

/**
 * No toString here; the library's AutoValue class prints libraryName and version.
 */
public final class Dependency {
    private final String name;
    private final String version;

    private Dependency(String name, String version) {
        if (name == null) {
            throw new NullPointerException("Null libraryName");
        }
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.name = name;
        this.version = version;
    }

    public static Dependency create(String name, String version) {
        return new Dependency(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Dependency && ((Dependency) other).name.equals(name)
                && ((Dependency) other).version.equals(version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version);
    }
}
