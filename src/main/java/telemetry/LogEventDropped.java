/*
 * Immutable record of how many events were dropped and why, built through its Builder with a count
 * of zero and REASON_UNKNOWN as defaults. Reason maps each constant to a fixed integer code,
 * exposed through g as required by o5.c_2.
 */
package telemetry;

public final class LogEventDropped {
  private final long eventCount;

  private final Reason reason;

  LogEventDropped(long eventCount, Reason reason) {
    this.eventCount = eventCount;
    this.reason = reason;
  }

  /**
   * Codes run from 0 to 6 in declaration order; changing one changes what g returns for that
   * constant.
   */
  public enum Reason implements o5.c_2 {
    /**
     * <code>REASON_UNKNOWN = 0;</code>
     */
    REASON_UNKNOWN(0),
    /**
     * <code>MESSAGE_TOO_OLD = 1;</code>
     */
    MESSAGE_TOO_OLD(1),
    /**
     * <code>CACHE_FULL = 2;</code>
     */
    CACHE_FULL(2),
    /**
     * <code>PAYLOAD_TOO_BIG = 3;</code>
     */
    PAYLOAD_TOO_BIG(3),
    /**
     * <code>MAX_RETRIES_REACHED = 4;</code>
     */
    MAX_RETRIES_REACHED(4),
    /**
     * <code>INVALID_PAYLOD = 5;</code>
     */
    INVALID_PAYLOD(5),
    /**
     * <code>SERVER_ERROR = 6;</code>
     */
    SERVER_ERROR(6),
    ;

    @Override
    public final int g() {
      return value;
    }

    private final int value;

    private Reason(int value) {
      this.value = value;
    }
  }

  public static final class Builder {
    private long eventCount = 0L;
    private Reason reason = Reason.REASON_UNKNOWN;

    Builder() {}

    /**
     * Any long is accepted, including a negative count.
     */
    public Builder setEventCount(long eventCount) {
      this.eventCount = eventCount;
      return this;
    }

    public Builder setReason(Reason reason) {
      this.reason = reason;
      return this;
    }

    public LogEventDropped build() {
      return new LogEventDropped(eventCount, reason);
    }
  }

  /**
   * @return a new {@link Builder}
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * The count is tagged 1 and the reason 3; no getter here uses tag 2.
   */
  @o5.d_2(tag = 1)
  public long getEventCount() {
    return eventCount;
  }

  @o5.d_2(tag = 3)
  public Reason getReason() {
    return reason;
  }

  private static final LogEventDropped DEFAULT_INSTANCE = new Builder().build();
}
