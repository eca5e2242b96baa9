// Stand-in for Crashlytics' Logger (shrunk name g_2): f = getLogger, b = debug, k = warning.
// Logs through java.util.logging.
package w4;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class g_2 {
    private static final g_2 INSTANCE = new g_2();
    private final Logger logger = Logger.getLogger("FirebaseCrashlytics");

    private g_2() {
    }

    public static g_2 f() {
        return INSTANCE;
    }

    public void b(String message) {
        logger.log(Level.FINE, message);
    }

    public void k(String message) {
        logger.log(Level.WARNING, message);
    }
}
