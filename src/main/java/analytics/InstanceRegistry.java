/*
 * Hands out one AmplitudeInstance per normalized name and creates it on first request; the method
 * is synchronized so concurrent callers asking for the same name get the same object.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

public class InstanceRegistry {
    static final Map<String, AmplitudeInstance> instances = new HashMap<>();

    public static synchronized AmplitudeInstance getInstance(String instanceName) {
        instanceName = KeyNormalizer.normalize(instanceName);
        AmplitudeInstance instance = instances.get(instanceName);
        if (instance == null) {
            instance = new AmplitudeInstance(instanceName);
            instances.put(instanceName, instance);
        }

        return instance;
    }
}
