/*
 * Converts between a game-mode byte from 1 to 7 and its name in both directions. parseMode
 * compares names without regard to case, while toModeName returns one fixed spelling for each
 * mode.
 */
package game.util;

public class GameMode {
    
    public static String toModeName(byte mode){
        // Any value outside 1 to 7, including 0 and negatives, yields "NONE". parseMode does not
        // map "NONE" back and turns it into 1 instead.
        return switch(mode){
            case 1 -> "Story";
            case 2 -> "TowerDefense";
            case 3 -> "Sandbox";
            case 4 -> "Survival";
            case 5 -> "TeamArena";
            case 6 -> "Arena";
            case 7 -> "Battle";
            default -> "NONE";
        };
    }
    
    
    
    // Unknown names fall back to Story (1).
    public static byte parseMode(String input) {
        // Calling equalsIgnoreCase on the constant keeps a null input from throwing, so null
        // reaches the final return 1 like any unrecognised name.
        if ("Story".equalsIgnoreCase(input)) {
            return 1;
        } else if ("TowerDefense".equalsIgnoreCase(input)) {
            return 2;
        } else if ("Sandbox".equalsIgnoreCase(input)) {
            return 3;
        } else if ("Survival".equalsIgnoreCase(input)) {
            return 4;
        } else if ("TeamArena".equalsIgnoreCase(input)) {
            return 5;
        } else if ("Arena".equalsIgnoreCase(input)) {
            return 6;
        } else if ("Battle".equalsIgnoreCase(input)) {
            return 7;
        }

        return 1;
    }

    /** Mode name, as used in the translation keys game.Mode.<name>.Description. */
    public static String keyOf(byte mode) {
        return toModeName(mode);
    }

    /** Mode name, as reported to analytics. */
    public static String nameOf(byte mode) {
        return toModeName(mode);
    }
}
