/*
 * Maps each region to its server and config URLs.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

public enum Region {
    US,
    EU;

    private static Map<Region, String> serverUrls = new HashMap<Region, String>() {
        {
            put(Region.US, "https://api2.amplitude.com/");
            put(Region.EU, "https://api.eu.amplitude.com/");
        }
    };

    private static Map<Region, String> configUrls = new HashMap<Region, String>() {
        {
            put(Region.US, "https://regionconfig.amplitude.com/");
            put(Region.EU, "https://regionconfig.eu.amplitude.com/");
        }
    };

    /**
     * Returns the region's config URL; a null region, the only value missing from the map, falls
     * back to the same URL as US.
     */
    protected static String getConfigUrl(Region region) {
        if (configUrls.containsKey(region)) {
            return configUrls.get(region);
        }

        return "https://regionconfig.amplitude.com/";
    }
}
