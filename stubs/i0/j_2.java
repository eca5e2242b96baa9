// Stand-in for androidx.work Logger (shrunk name j_2): f = tagWithPrefix, c = get, a = debug.
// Logs through java.util.logging.
package i0;

import java.util.logging.Level;

public final class j_2 {
    private static final j_2 INSTANCE = new j_2();

    private j_2() {
    }

    public static String f(String tag) {
        return "WM-" + tag;
    }

    public static j_2 c() {
        return INSTANCE;
    }

    public void a(String tag, String message) {
        java.util.logging.Logger.getLogger(tag).log(Level.FINE, message);
    }
}
