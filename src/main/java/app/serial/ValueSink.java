package app.serial;

/**
 * Names the field a ValueWriter writes a value into.
 */
public interface ValueSink {
}
