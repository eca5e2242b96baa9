/*
 * Writes booleans, doubles, ints, longs or any object to a given ValueSink, with each method
 * returning a writer so calls can be chained.
 */
package app.serial;

public interface ValueWriter {
    ValueWriter writeBoolean(ValueSink valueSink, boolean value);

    ValueWriter writeDouble(ValueSink valueSink, double value);

    ValueWriter writeInt(ValueSink valueSink, int value);

    ValueWriter writeLong(ValueSink valueSink, long value);

    ValueWriter writeValue(ValueSink valueSink, Object value);
}
