/*
 * Immutable wrapper around a single time range, made through its Builder. The range stays null
 * unless setTimeRange is called, and DEFAULT_INSTANCE holds that null range.
 */
package telemetry;

public final class ClientWindow {
  private final TimeRange timeRange;

  ClientWindow(TimeRange timeRange) {
    this.timeRange = timeRange;
  }

  public static final class Builder {
    private TimeRange timeRange = null;

    Builder() {}

    public Builder setTimeRange(TimeRange timeRange) {
      this.timeRange = timeRange;
      return this;
    }

    public ClientWindow build() {
      return new ClientWindow(timeRange);
    }
  }

  /**
   * @return a new {@link Builder}
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  @o5.d_2(tag = 1)
  public TimeRange getTimeRange() {
    return timeRange;
  }

  private static final ClientWindow DEFAULT_INSTANCE = new Builder().build();
}
