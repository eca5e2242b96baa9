/*
 * Holds the current LogSink in a volatile static that starts as the no-op sink.
 */
package gms.client;

public final class LoggerHolder {
    private static final LogSink NO_OP = new NoopListener();

    private static volatile LogSink delegate = NO_OP;

    public static LogSink get(){
        return delegate;
    }
}
