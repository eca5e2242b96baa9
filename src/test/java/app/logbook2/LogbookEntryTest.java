/*
 * Tests how LogbookEntry counts objective events toward its tasks and turns full progress into
 * completion and then a claim. Progress stands in for Logbook as the listener: task counts,
 * notified entries and a single unlock flag are kept in memory. Events are only counted when
 * onEvent's level argument reaches the entry's level. refresh recomputes progress, completion and
 * claiming from the listener.
 */
package app.logbook2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import app.event.ObjectiveEvent;

/** How objective events from the server advance a logbook entry (Logbook keeps the counts in preferences). */
public class LogbookEntryTest {

    /**
     * Counts are keyed by task.key, and one unlocked flag answers for every entry.
     */
    static class Progress implements LogbookListener {
        final Map<String, Integer> counts = new HashMap<>();
        final Set<String> notified = new HashSet<>();
        int notifications;
        boolean unlocked;

        public boolean wasNotified(LogbookEntry entry) { return notified.contains(entry.id); }
        public boolean isUnlocked(LogbookEntry entry) { return unlocked; }
        /**
         * Counts each notification so the test can check that an entry is announced only once.
         */
        public void markNotified(LogbookEntry entry) { notified.add(entry.id); notifications++; }
        public int getTaskProgress(LogbookEntry entry, LogbookTask task) { return counts.getOrDefault(task.key, 0); }
        public void incrementTask(LogbookEntry entry, LogbookTask task) { counts.merge(task.key, 1, Integer::sum); }
    }

    @Test
    public void entryCompletesWhenEveryTaskReachesItsSteps() {
        LogbookEntry entry = new LogbookEntry(new XmlReader().parse(
                "<entry id=\"Night\" level=\"1\"><task on=\"WAVECOMPLETE\" steps=\"2\"/><task on=\"PICK\"/></entry>"));
        Progress progress = new Progress();
        ObjectiveEvent wave = new ObjectiveEvent(1, (byte) 30, (short) 5);
        ObjectiveEvent pick = new ObjectiveEvent(1, (byte) 12, (short) 9);

        entry.onEvent(wave, 0, progress); // below the entry's level: not counted
        entry.refresh(progress);
        assertEquals(0, entry.progress, 0f);

        // Two events at level 1 fill the two-step task.
        entry.onEvent(wave, 1, progress);
        entry.onEvent(wave, 1, progress);
        entry.refresh(progress);
        // One of the two tasks is full and the one-step task has no events, which gives 0.5.
        assertEquals(0.5f, entry.progress, 0f);
        assertFalse(entry.isCompleted());

        entry.onEvent(pick, 1, progress);
        entry.refresh(progress);
        assertTrue(entry.isCompleted());
        // The entry is complete but stays unclaimed while the listener reports it locked.
        assertFalse(entry.claimed);
        progress.unlocked = true;
        // Once the entry is unlocked, refresh claims it and notifies exactly once.
        entry.refresh(progress);
        assertTrue(entry.claimed);
        assertEquals(1, progress.notifications);
    }
}
