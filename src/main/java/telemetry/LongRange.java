/*
 * Immutable pair of long bounds, made through its Builder with both defaulting to zero. Nothing
 * checks that low does not exceed high.
 */
package telemetry;

public final class LongRange {
  private final long low;

  private final long high;

  LongRange(long low, long high) {
    this.low = low;
    this.high = high;
  }

  public static final class Builder {
    private long low = 0L;
    private long high = 0L;

    Builder() {}

    public Builder setHigh(long high) {
      this.high = high;
      return this;
    }

    public Builder setLow(long low) {
      this.low = low;
      return this;
    }

    public LongRange build() {
      return new LongRange(low, high);
    }
  }

  /**
   * @return a new {@link Builder}
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * High carries tag 2 and low tag 1, the reverse of the order the getters appear in.
   */
  @o5.d_2(tag = 2)
  public long getHigh() {
    return high;
  }

  @o5.d_2(tag = 1)
  public long getLow() {
    return low;
  }

  private static final LongRange DEFAULT_INSTANCE = new Builder().build();
}
