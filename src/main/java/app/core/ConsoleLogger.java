/*
 * Writes log messages to standard output or standard error, each prefixed with the tag from
 * logging.Logger. The level field decides what prints: info and both error forms are skipped only
 * at OFF, debug prints only at VERBOSE, and print writes the bare message at any level.
 */
package app.core;

public class ConsoleLogger implements Logger {
    private LogLevel level = LogLevel.VERBOSE;

    @Override
    public void info(String message) {
        if (level == LogLevel.OFF) return;
        System.out.println(logging.Logger.TAG + " - " + message);
    }

    @Override
    public void error(String message) {
        if (level == LogLevel.OFF) return;
        System.err.println(logging.Logger.TAG + " - " + message);
    }

    @Override
    public void debug(String message) {
        if (level != LogLevel.VERBOSE) return;
        System.out.println(logging.Logger.TAG + " - " + message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        if (level == LogLevel.OFF) return;
        System.err.println(logging.Logger.TAG + " - " + message + ": " + throwable.getMessage());
        // The stack trace follows the one-line summary that carries the throwable's message.
        throwable.printStackTrace();
    }

    @Override
    public void print(String message) {
        System.out.println(message);
    }
}
