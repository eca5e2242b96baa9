package game.util;

/**
 * Parses an ability name into a byte value.
 * 
 * <br>00 = undefined
 * <br>01 = rank
 * <br>10 = modify
 * <br>11 = morph
 * 
 */

public class AbilityParser {
    
    
    /** This normalize percent value to its equivalent value between 0-5. */
    public static int percentToLevel(int percent){
        // E.g. 50 gives 2.5, rounded to 3, and 100 gives 5; percents outside 0 to 100 land outside
        // 0 to 5.
        return Math.round((percent / 100f) * 5f);
    }
    
    
    
    public static byte parseAbility(String input, byte defaultValue) {
        if (input == null || input.isEmpty()) return defaultValue;
        
        String[] abilities = input.split(" ");
        int a = 0b00;
        for (String ability : abilities) {
            if (ability.equalsIgnoreCase("rank")) {
                // Later words overwrite earlier ones instead of combining, so "morph rank" gives
                // 0b01.
                a = 0b01;
            } else if (ability.equalsIgnoreCase("modify")) {
                a = 0b10;
            } else if (ability.equalsIgnoreCase("morph")) {
                a = 0b11;
            }
        }

        return (byte) a;
    }
}
