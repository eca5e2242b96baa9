/*
 * Immutable batch of dropped-event records under a string id, made through its Builder. The id
 * defaults to the empty string and the events to an empty list.
 */
package telemetry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventBatch {
  private final String batchId;

  private final List<LogEventDropped> events;

  EventBatch(String batchId, List<LogEventDropped> events) {
    this.batchId = batchId;
    this.events = events;
  }

  public static final class Builder {
    private String batchId = "";
    private List<LogEventDropped> events = new ArrayList<LogEventDropped>();

    Builder() {}

    public Builder setBatchId(String id) {
      this.batchId = id;
      return this;
    }

    public Builder setEvents(List<LogEventDropped> events) {
      this.events = events;
      return this;
    }

    public EventBatch build() {
      // Unlike LogEvent, the list is wrapped and not copied, so later changes to a list given to
      // setEvents show through getEvents.
      return new EventBatch(batchId, Collections.unmodifiableList(events));
    }
  }

  /**
   * @return a new {@link Builder}
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  @o5.d_2(tag = 2)
  public List<LogEventDropped> getEvents() {
    return events;
  }

  @o5.d_2(tag = 1)
  public String getBatchId() {
    return batchId;
  }

  private static final EventBatch DEFAULT_INSTANCE = new Builder().build();
}
