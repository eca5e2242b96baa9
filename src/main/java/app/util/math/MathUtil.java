/*
 * Integer helpers: clamp checks that its bounds are ordered before clamping, and toInt narrows a
 * long by saturating it.
 */
package app.util.math;

import com.google.common.base.Preconditions;

public final class MathUtil extends MathBase {
    public static int clamp(int value, int min, int max) {
        boolean valid;
        if (min <= max) {
            valid = true;
        } else {
            valid = false;
        }

        // Guava throws IllegalArgumentException with this message when min > max. For example,
        // clamp(5, 10, 0) fails.
        Preconditions.checkArgument(valid, "min (%s) must be less than or equal to max (%s)", min, max);
        // For example, clamp(15, 0, 10) returns 10 and clamp(-3, 0, 10) returns 0.
        return Math.min(Math.max(value, min), max);
    }

    public static int toInt(long value) {
        // Values outside the int range stick to the nearest limit instead of wrapping. For
        // example, 3000000000L becomes Integer.MAX_VALUE rather than a negative number.
        return value > 2147483647L ? Integer.MAX_VALUE : (value < -2147483648L ? Integer.MIN_VALUE : (int)value);
    }
}
