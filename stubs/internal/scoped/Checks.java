// Stand-in for Dagger's internal Preconditions.checkNotNull.
package internal.scoped;

final class Checks {
    private Checks() {
    }

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
