package app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import logging.Logger;
import storage.DesktopStorage;
import storage.Storage;
import storage.StorageSource;

/** The coin ledger is kept in a file found through the hub, as GameController.loadLedger does. */
public class RecordStoreTest {
    private final StorageSource saved = Logger.source;

    @After
    public void restore() {
        Logger.source = saved;
    }

    /** The ledger file, whose first write is held until the test lets it go. */
    private static class HeldFile implements Storage {
        final Storage file;
        final CountDownLatch release = new CountDownLatch(1);

        HeldFile(Storage file) {
            this.file = file;
        }

        public boolean exists() { return file.exists(); }
        public InputStream openInput() { return file.openInput(); }
        public boolean delete() { return file.delete(); }
        public String path() { return file.path(); }

        public OutputStream openOutput(boolean append) {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return file.openOutput(append);
        }
    }

    @Test
    public void eachChangeSurvivesReopeningThoughItsSaveComesWhileTheLastOneWrites() throws Exception {
        File dir = Files.createTempDirectory("ledger").toFile();
        Logger.source = new DesktopStorage(dir);
        HeldFile file = new HeldFile(Logger.files.resolve("data/ledger.data"));

        // Each change is saved at once, as GameController does; the second save is asked for
        // while the first is still being written.
        RecordStore ledger = new RecordStore();
        ledger.open(file);
        ledger.add(50, "store_ad_claim");
        ledger.close();
        ledger.add(-20, "dna:4");
        ledger.close();
        file.release.countDown();

        // close() saves on a background thread.
        RecordStore reopened = new RecordStore();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            try {
                reopened.open(file.file);
                if (reopened.getTotal() == 30) break;
            } catch (IOException e) {
                // read while the file was being written
            }
        }
        assertEquals(30, reopened.getTotal(), 0f);
        assertTrue(reopened.contains("dna:4"));
        assertFalse(reopened.contains("dna:5"));
        assertTrue(reopened.canAfford(30));
        assertFalse(reopened.canAfford(31));
    }
}
