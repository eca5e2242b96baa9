package telemetry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TelemetryTest {

    @Test
    public void anEventEncodesItsTaggedFields() {
        LogEvent event = LogEvent.newBuilder()
                .setRange(LongRange.newBuilder().setLow(1).setHigh(2).build())
                .addBatch(EventBatch.newBuilder().setBatchId("b")
                        .setEvents(List.of(LogEventDropped.newBuilder().setEventCount(3)
                                .setReason(LogEventDropped.Reason.CACHE_FULL).build()))
                        .build())
                .setSessionId("s")
                .build();
        byte[] expected = {
            0x0a, 4, 0x08, 1, 0x10, 2,                       // 1: range {1: low, 2: high}
            0x12, 9, 0x0a, 1, 'b', 0x12, 4, 0x08, 3, 0x18, 2, // 2: batch {1: id, 2: dropped {1: count, 3: reason}}
            0x22, 1, 's'                                     // 4: session id
        };
        assertArrayEquals(expected, event.toByteArray());
    }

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
