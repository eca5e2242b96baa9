// Stand-in for firebase-components Dependency: a component's need (required = one instance,
// setOf = the set of all).
package inject;

public final class Requirement {
    private final Class<?> type;
    private final boolean set;

    private Requirement(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    public static Requirement required(Class<?> type) {
        return new Requirement(type, false);
    }

    public static Requirement setOf(Class<?> type) {
        return new Requirement(type, true);
    }
}
