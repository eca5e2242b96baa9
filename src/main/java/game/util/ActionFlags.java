package game.util;

/**
 * Utility class for parsing and checking action flags.
 * Each flag corresponds to a specific action type.
 */
public class ActionFlags {
    // Structured flag constants
    public static final int FLAG_CRAFT = 1 << 0;     
    public static final int FLAG_PICK = 1 << 1;      
    public static final int FLAG_SWITCH = 1 << 2;    
    public static final int FLAG_VIEW = 1 << 3;      
    public static final int FLAG_ROTATE = 1 << 4; 
    public static final int FLAG_CONSUME = 1 << 5; 
    public static final int FLAG_LABEL = 1 << 6;
    public static final int FLAG_DRAG = 1 << 7;
    public static final int FLAG_APPLY = 1 << 8;
    public static final int FLAG_LINK = 1 << 9;     
    public static final int FLAG_GUARD = 1 << 10; 
    public static final int FLAG_ENTER = 1 << 11;
    public static final int FLAG_MOUNT = 1 << 12;   
    public static final int FLAG_WAVE = 1 << 13;
    public static final int FLAG_CLAIM = 1 << 14;
    public static final int FLAG_READ = 1 << 15;
    /**
     * The 17 flags use bits 0 to 16; each name also needs its own branch in parseActionFlags.
     */
    public static final int FLAG_RESET = 1 << 16;

    /**
     * Determines if a flag is present within a flag set.
     */
    public static boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set, so a multi-bit flag needs all of them and a
        // flag of 0 always matches.
        return (flags & flag) == flag;
    }

    /**
     * Parses a space-separated string into an int of action flags.
     *
     * @param input A space-separated list of action names (e.g., "CRAFT PICK SWITCH").
     * @param defaultFlags The default value if input is null or empty.
     * @return An int with bits set according to the given actions, or defaultFlags if input is null or empty.
     */
    public static int parseActionFlags(String input, int defaultFlags) {
        if (input == null || input.isEmpty()) {
            return defaultFlags;
        }

        // Names are split on single spaces and compared ignoring case; unknown names and empty
        // parts are skipped.
        String[] parts = input.split(" ");
        int flags = 0;
        for (String part : parts) {
            if (part.equalsIgnoreCase("craft")) flags |= FLAG_CRAFT;
            else if (part.equalsIgnoreCase("pick")) flags |= FLAG_PICK;
            else if (part.equalsIgnoreCase("switch")) flags |= FLAG_SWITCH;
            else if (part.equalsIgnoreCase("view")) flags |= FLAG_VIEW;
            else if (part.equalsIgnoreCase("rotate")) flags |= FLAG_ROTATE;
            else if (part.equalsIgnoreCase("consume")) flags |= FLAG_CONSUME;
            else if (part.equalsIgnoreCase("label")) flags |= FLAG_LABEL;
            else if (part.equalsIgnoreCase("drag")) flags |= FLAG_DRAG;
            else if (part.equalsIgnoreCase("apply")) flags |= FLAG_APPLY;
            else if (part.equalsIgnoreCase("link")) flags |= FLAG_LINK;
            else if (part.equalsIgnoreCase("guard")) flags |= FLAG_GUARD;
            else if (part.equalsIgnoreCase("enter")) flags |= FLAG_ENTER;
            else if (part.equalsIgnoreCase("mount")) flags |= FLAG_MOUNT;
            else if (part.equalsIgnoreCase("wave")) flags |= FLAG_WAVE;
            else if (part.equalsIgnoreCase("claim")) flags |= FLAG_CLAIM;
            else if (part.equalsIgnoreCase("read")) flags |= FLAG_READ;
            else if (part.equalsIgnoreCase("RESET")) flags |= FLAG_RESET;
        }

        // Input naming no known action, or holding only spaces, returns 0 rather than
        // defaultFlags.
        return flags;
    }
}
