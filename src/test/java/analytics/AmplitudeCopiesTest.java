package analytics;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void unknownRegionsUseTheUsConfigHost() {
        assertEquals("https://regionconfig.eu.amplitude.com/", Region.getConfigUrl(Region.EU));
        assertEquals("https://regionconfig.amplitude.com/", Region.getConfigUrl(null));
    }

    @Test
    public void debugIsSilentAtTheDefaultLevel() {
        assertEquals(0, Logger.getInstance().debug("tag", "message"));
    }
}
