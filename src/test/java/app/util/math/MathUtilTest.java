/*
 * Checks MathUtil.clamp above, below and on a zero-width range, its exact IllegalArgumentException
 * message when min exceeds max, and toInt saturating longs beyond int range to the int limits
 * while passing -7 through.
 */
package app.util.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MathUtilTest {

    @Test
    public void clampAndSaturate() {
        assertEquals(10, MathUtil.clamp(12, 0, 10));
        assertEquals(0, MathUtil.clamp(-3, 0, 10));
        assertEquals(5, MathUtil.clamp(5, 5, 5));
        try {
            MathUtil.clamp(1, 2, 1);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("min (2) must be less than or equal to max (1)", expected.getMessage());
        }
        assertEquals(Integer.MAX_VALUE, MathUtil.toInt(3000000000L));
        assertEquals(Integer.MIN_VALUE, MathUtil.toInt(-3000000000L));
        assertEquals(-7, MathUtil.toInt(-7L));
    }
}
