/*
 * Holds aim and move mode bytes plus a range, with parsers that turn config words into those
 * bytes.
 */
package game.data;

public class AimSettings {
    public byte aimMode = 0;
    public byte moveMode = 0;
    public short range = 25;

    /**
     * Matching ignores case: null or empty gives defaultValue, "closest" gives 0, "best" gives 1,
     * and any other non-empty word gives 0 rather than defaultValue.
     */
    public static byte parseAimMode(String value, byte defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        if ("closest".equalsIgnoreCase(value)) {
            return 0;
        }
        if ("best".equalsIgnoreCase(value)) {
            return 1;
        }
        return 0;
    }

    /**
     * Follows the same rule as parseAimMode, except that "smart" maps to 1.
     */
    public static byte parseMoveMode(String value, byte defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        if ("closest".equalsIgnoreCase(value)) {
            return 0;
        }
        if ("smart".equalsIgnoreCase(value)) {
            return 1;
        }
        return 0;
    }
}
