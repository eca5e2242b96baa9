// Stand-in for Amplitude Android SDK Utils.normalizeInstanceName: an empty name is the default
// instance, and names do not depend on case.
package analytics;

import java.util.Locale;

final class KeyNormalizer {
    static final String DEFAULT_INSTANCE = "$default_instance";

    private KeyNormalizer() {
    }

    static String normalize(String name) {
        if (name == null || name.trim().isEmpty()) {
            name = DEFAULT_INSTANCE;
        }
        return name.toLowerCase(Locale.ROOT);
    }
}
