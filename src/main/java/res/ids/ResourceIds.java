/*
 * Exposes one integer layout resource identifier, set once at class load.
 */
package res.ids;

public final class ResourceIds {
    public static final int layoutRes;

    static {
        layoutRes = 2131034119;
    }
}
