/*
 * Checks TargetGroups, which turns a space-separated list of group names into a bit mask and back,
 * and which tests whether a group bit is in a mask.
 */
package game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class TargetGroupsTest {

    @Test
    public void groupNamesParseToMaskAndBack() {
        int mask = TargetGroups.parseGroupMask("rock PLAYER bird");
        assertEquals(TargetGroups.PLAYER | TargetGroups.ROCK | TargetGroups.BIRD, mask);
        // Names come back upper-case and in a fixed order, whatever the input's order or case.
        assertEquals(Arrays.asList("PLAYER", "ROCK", "BIRD"), TargetGroups.toGroupNames(mask));
        assertTrue(TargetGroups.matchesMask(TargetGroups.ROCK, mask));
        assertFalse(TargetGroups.matchesMask(TargetGroups.WOOD, mask));
    }

    @Test
    public void unknownNamesAreSkippedButNoKnownNameIsRejected() {
        assertEquals(TargetGroups.ROCK, TargetGroups.parseGroupMask("ROCK stone"));
        // Whitespace alone gives an empty mask without an error. A list made only of unknown names
        // is rejected, while one known name is enough for the unknown ones to be skipped.
        assertEquals(0, TargetGroups.parseGroupMask("   "));
        try {
            TargetGroups.parseGroupMask("stone");
            throw new AssertionError("expected a rejection");
        } catch (IllegalStateException expected) {
        }
    }
}
