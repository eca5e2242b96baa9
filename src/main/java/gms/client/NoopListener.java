/*
 * LogSink with no state or behaviour of its own, used by LoggerHolder as the default sink.
 */
package gms.client;

final class NoopListener implements LogSink {

    NoopListener() {
    }
}
