package app.platform2;

import java.util.LinkedHashMap;
import java.util.Map;

import logging.Logger;
import net.soltetix.MessageSink;

/**
 * The analytics sink that GameController.analytics holds: it writes every event with its details
 * and the registered properties (map, mode) to the log.
 */
public class EventLog implements MessageSink {

    private final Map<String, String> properties = new LinkedHashMap<>();

    @Override
    public synchronized void register(KeyValue kv) {
        properties.put(kv.key, kv.value);
    }

    @Override
    public synchronized void broadcast(String type, KeyValue... details) {
        StringBuilder line = new StringBuilder("[Event] ").append(type);
        for (KeyValue kv : details) {
            line.append(' ').append(kv.key).append('=').append(kv.value);
        }
        for (Map.Entry<String, String> property : properties.entrySet()) {
            line.append(' ').append(property.getKey()).append('=').append(property.getValue());
        }
        Logger.log.debug(line.toString());
    }

    @Override
    public synchronized void unregister(String type) {
        properties.remove(type);
    }
}
