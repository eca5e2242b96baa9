/*
 * Checks resolve with a DesktopStorage rooted in a new temporary folder. A missing path gives a
 * private file under that folder that does not exist yet, and a bundled entry resolves to its own
 * path. Once a private copy is written through file(...), resolve returns that copy instead.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;

/** resolve: a private file that exists, else the bundled data, else the (new) private file. */
public class StorageSourceTest {

    @Test
    public void privateFileWinsOverBundledData() throws Exception {
        File dir = Files.createTempDirectory("storage").toFile();
        StorageSource source = new DesktopStorage(dir);
        // A compiled class of the program serves as the bundled entry, since the assertion below
        // requires it to be found.
        String bundled = "storage/Storage.class";

        Storage missing = source.resolve("saves/world.data");
        assertFalse(missing.exists());
        assertEquals(new File(dir, "saves/world.data").getPath(), missing.path());

        assertTrue(source.resolve(bundled).exists());
        assertEquals(bundled, source.resolve(bundled).path());

        // Writing one byte creates a private file at the bundled path, so from here on it shadows
        // the bundled entry.
        try (OutputStream out = source.file(bundled).openOutput(false)) {
            out.write(1);
        }
        Storage local = source.resolve(bundled);
        assertEquals(new File(dir, bundled).getPath(), local.path());
        assertEquals(1, local.openInput().read());
        // The delete must succeed, which shows the resolved storage is the private file and not
        // the bundled entry.
        assertTrue(local.delete());
    }
}
