/*
 * Returns the runtime version text, or null when RuntimeVersion cannot be loaded at run time.
 */
package components;

import runtime.RuntimeVersion;

public final class VersionHelper {
    public static String getVersion() {
        try {
            return RuntimeVersion.current.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
