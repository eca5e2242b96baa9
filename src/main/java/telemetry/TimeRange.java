/*
 * Immutable pair of start and end longs, made through its Builder with both zero by default. The
 * builder accepts an end earlier than the start.
 */
package telemetry;

public final class TimeRange {
  private final long start;

  private final long end;

  TimeRange(long start, long end) {
    this.start = start;
    this.end = end;
  }

  public static final class Builder {
    private long start = 0L;
    private long end = 0L;

    Builder() {}

    public Builder setStart(long start) {
      this.start = start;
      return this;
    }

    public Builder setEnd(long end) {
      this.end = end;
      return this;
    }

    public TimeRange build() {
      return new TimeRange(start, end);
    }
  }

  /**
   * @return a new {@link Builder}
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Start is tagged 1 and end 2; DEFAULT_INSTANCE holds the all-zero range.
   */
  @o5.d_2(tag = 1)
  public long getStart() {
    return start;
  }

  @o5.d_2(tag = 2)
  public long getEnd() {
    return end;
  }

  private static final TimeRange DEFAULT_INSTANCE = new Builder().build();
}
