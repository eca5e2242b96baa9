/*
 * Checks that InstanceRegistry.getInstance returns one instance for Main and main, a different one
 * for other, and the same one for an empty name and for null.
 */
package analytics;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AmplitudeCopiesTest {

    @Test
    public void namesThatNormalizeAlikeShareOneInstance() {
        AmplitudeInstance main = InstanceRegistry.getInstance("Main");
        assertSame(main, InstanceRegistry.getInstance("main"));
        assertNotSame(main, InstanceRegistry.getInstance("other"));
        assertSame(InstanceRegistry.getInstance(""), InstanceRegistry.getInstance(null));
    }
}
