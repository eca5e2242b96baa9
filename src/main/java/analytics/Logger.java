/*
 * Puts a shared gate in front of android.util.Log: each method logs only when enabled is true and
 * logLevel is at or below that call's Log priority, and otherwise returns 0.
 */
package analytics;

import android.util.Log;

public class Logger {
    protected static Logger instance = new Logger();
    private volatile boolean enabled = true;
    /**
     * Equals Log.INFO, so by default debug calls are dropped while warn and error calls pass.
     */
    private volatile int logLevel = 4;

    public static Logger getInstance() {
        return instance;
    }

    private Logger() {
    }

    int debug(String tag, String msg) {
        return this.enabled && this.logLevel <= 3 ? Log.d(tag, msg) : 0;
    }

    int warn(String tag, String msg) {
        return this.enabled && this.logLevel <= 5 ? Log.w(tag, msg) : 0;
    }

    int error(String tag, String msg) {
        return this.enabled && this.logLevel <= 6 ? Log.e(tag, msg) : 0;
    }

    int error(String tag, String msg, Throwable tr) {
        return this.enabled && this.logLevel <= 6 ? Log.e(tag, msg, tr) : 0;
    }

    int warn(String tag, Throwable tr) {
        return this.enabled && this.logLevel <= 5 ? Log.w(tag, tr) : 0;
    }
}
