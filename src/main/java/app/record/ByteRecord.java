package app.record;

/**
 * One small value sent as a single byte by app.codec.ByteRecordCodec.
 */
public class ByteRecord {
    public int value;
}
