/*
 * Immutable event record combining a numeric range, a list of event batches, a client window and a
 * session id, assembled through its Builder. Batches are appended one at a time with addBatch. The
 * range and window default to null and the session id to the empty string. The getters carry tags
 * one to four, and toByteArray hands the whole object to m_2.a for encoding.
 */
package telemetry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import t1.m_2;

public final class LogEvent {
  private final LongRange range;

  private final List<EventBatch> batches;

  private final ClientWindow window;

  private final String sessionId;

  LogEvent(LongRange range, List<EventBatch> batches, ClientWindow window, String sessionId) {
    this.range = range;
    this.batches = batches;
    this.window = window;
    this.sessionId = sessionId;
  }

  public static final class Builder {
    private LongRange range = null;
    private List<EventBatch> batches = new ArrayList<EventBatch>();
    private ClientWindow window = null;
    private String sessionId = "";

    Builder() {}

    /**
     * Duplicates are kept, so adding the same batch twice lists it twice.
     */
    public Builder addBatch(EventBatch batch) {
      batches.add(batch);
      return this;
    }

    public Builder setRange(LongRange range) {
      this.range = range;
      return this;
    }

    public Builder setWindow(ClientWindow window) {
      this.window = window;
      return this;
    }

    public Builder setSessionId(String id) {
      this.sessionId = id;
      return this;
    }

    public LogEvent build() {
      // The batch list is an unmodifiable copy of the builder's list, so addBatch on the same
      // builder after build does not change this event's batches.
      return new LogEvent(
          range, Collections.unmodifiableList(new ArrayList<EventBatch>(batches)), window, sessionId);
    }
  }

  /**
   * @return a new {@link Builder}
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  @o5.d_2(tag = 4)
  public String getSessionId() {
    return sessionId;
  }

  @o5.d_2(tag = 3)
  public ClientWindow getWindow() {
    return window;
  }

  @o5.d_2(tag = 2)
  public List<EventBatch> getBatches() {
    return batches;
  }

  @o5.d_2(tag = 1)
  public LongRange getRange() {
    return range;
  }

  /**
   * Encodes this event to bytes.
   */
  public byte[] toByteArray() {
    return m_2.a(this);
  }

  /**
   * Built from an empty Builder, so it has a null range and window, no batches and an empty
   * session id.
   */
  private static final LogEvent DEFAULT_INSTANCE = new Builder().build();
}
