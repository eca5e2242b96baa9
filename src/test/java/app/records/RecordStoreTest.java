package app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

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

    @Test
    public void ledgerSurvivesReopening() throws Exception {
        File dir = Files.createTempDirectory("ledger").toFile();
        Logger.source = new DesktopStorage(dir);
        Storage file = Logger.files.resolve("data/ledger.data");

        RecordStore ledger = new RecordStore();
        ledger.open(file);
        ledger.add(50, "store_ad_claim");
        ledger.add(-20, "dna:4");
        ledger.close();

        // close() saves on a background thread.
        File written = new File(dir, "data/ledger.data");
        RecordStore reopened = new RecordStore();
        for (int i = 0; i < 100; i++) {
            if (written.length() > 0) {
                reopened.open(Logger.files.resolve("data/ledger.data"));
                if (reopened.getTotal() == 30) break;
            }
            Thread.sleep(20);
        }
        assertEquals(30, reopened.getTotal(), 0f);
        assertTrue(reopened.contains("dna:4"));
        assertFalse(reopened.contains("dna:5"));
        assertTrue(reopened.canAfford(30));
        assertFalse(reopened.canAfford(31));
    }

    /** Two coin changes in quick succession: the second save comes while the first still writes. */
    @Test
    public void aChangeSavedWhileTheLastSaveRunsIsKept() throws Exception {
        File dir = Files.createTempDirectory("ledger").toFile();
        Logger.source = new DesktopStorage(dir);
        RecordStore ledger = new RecordStore();
        ledger.open(Logger.files.resolve("data/ledger.data"));
        ledger.add(5, "a");
        ledger.close();
        ledger.add(5, "b");
        ledger.close();

        RecordStore reopened = new RecordStore();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            try {
                reopened.open(Logger.files.resolve("data/ledger.data"));
                if (reopened.getTotal() == 10) break;
            } catch (java.io.IOException e) {
                // read while the file was being written
            }
        }
        assertEquals(10, reopened.getTotal(), 0f);
        assertTrue(reopened.contains("b"));
    }
}
