/*
 * Turns a space-separated list of body-part words into a negative byte code. When several words
 * match, the last one wins, and input with no known word yields 0.
 */
package game.util;

public class BodyPartParser {
    /*
        Current body parts:
        head, torso, legs, feet, hand.
    */
    
    public static byte parseBodyPart(String input) {
        // A null input throws NullPointerException here, since there is no default-value branch.
        String[] bodyParts = input.split(" ");
        byte bodyPart = 0;
        for (String part : bodyParts) {
            if (part.equalsIgnoreCase("head")) {
                bodyPart = -1;
            } else if (part.equalsIgnoreCase("torso")) {
                bodyPart = -2;
            } else if (part.equalsIgnoreCase("legs")) {
                bodyPart = -3;
            } else if (part.equalsIgnoreCase("feet")){
                // feet is -5 and hand is -4, so the codes do not follow the order of the words
                // listed above.
                bodyPart = -5;
            } else if (part.equalsIgnoreCase("hand")){
                bodyPart = -4;
            }
        }

        return bodyPart;
    }
}
