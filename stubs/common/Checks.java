// Stand-in for play-services-basement Preconditions.checkNotNull (also named j3.p_2.l by the
// bundled copies; those callers are pointed here).
package common;

public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
