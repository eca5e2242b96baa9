/*
 * Decodes space-separated state words into a three-bit byte mask and tests bits in such masks.
 * Parsing throws on any unrecognised word, so a caller gets either a mask built only from known
 * words or an exception.
 */
package game.util;

public class StateFlags {
    private static final byte NORMAL = 0b001;
    private static final byte FINAL = 0b010;
    private static final byte COMPLETED = 0b100;

    public static boolean isCompleted(byte group){
        return (group & COMPLETED) == COMPLETED;
    }

    public static boolean isFinal(byte group){
        return (group & FINAL) == FINAL;
    }
    
    public static boolean intersects(int mask, int get){
        // check if mask and get share any set bit
        return (mask & get) > 0;
    }

    
    
    public static byte parseStateFlags(String input, byte defaultFlags) {
        // Only null returns the default. An empty string splits into one empty word, which matches
        // nothing and throws below, and two spaces in a row also produce an empty word that
        // throws.
        if (input == null) {
            return defaultFlags;
        }

        String[] parts = input.split(" ");
        int resultMask = 0;
        for (String part : parts) {
            if (part.equalsIgnoreCase("NORMAL")) {
                resultMask |= NORMAL;
            } else if (part.equalsIgnoreCase("FINAL")) {
                resultMask |= FINAL;
            } else if (part.equalsIgnoreCase("COMPLETED")) {
                resultMask |= COMPLETED;
            } else if (part.equalsIgnoreCase("none")) {
                // "none" adds no bit, so the input "none" alone yields 0 rather than defaultFlags.
                continue;
            } else {
                throw new IllegalStateException(part + " is not a valid game state.");
            }
        }

        return (byte)resultMask;
    }
}
