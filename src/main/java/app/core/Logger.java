package app.core;

public interface Logger {
    void info(String message);
    void error(String message);
    void debug(String message);
    void exception(String message, Throwable throwable);
    void print(String message);

    /**
     * ConsoleLogger tests levels only with == and !=, not by declared order.
     */
    enum LogLevel {
        OFF, VERBOSE, INFO
    }
}
