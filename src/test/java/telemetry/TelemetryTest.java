package telemetry;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TelemetryTest {

    @Test
    public void builtListsAreViewsOfTheBuildersLists() {
        List<LogEventDropped> events = new ArrayList<>();
        EventBatch batch = EventBatch.newBuilder().setEvents(events).build();
        events.add(LogEventDropped.newBuilder().build());
        assertEquals(1, batch.getEvents().size());
        assertEquals(0, LogEventDropped.Reason.REASON_UNKNOWN.g());
        assertEquals(6, LogEventDropped.Reason.SERVER_ERROR.g());
    }
}
