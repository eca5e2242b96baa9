package app.core;

public interface Logger {
    void info(String message);
    void error(String message);
    void debug(String message);
    void error(String message, Throwable throwable);
    void print(String message);

    /** A warning goes out at info level unless the sink says otherwise. */
    default void warn(String message) {
        info(message);
    }

    default void notice(String message) {
        info(message);
    }

    default void log(String message) {
        info(message);
    }

    /**
     * ConsoleLogger tests levels only with == and !=, not by declared order.
     */
    enum LogLevel {
        OFF, VERBOSE, INFO
    }
}
