/*
 * Callbacks an entry uses to read and write its stored task counters, its claim state and its
 * completion-notice flag; Logbook implements them.
 */
package app.logbook2;

public interface LogbookListener {

    boolean wasNotified(LogbookEntry entry);

    boolean isUnlocked(LogbookEntry entry);

    void markNotified(LogbookEntry entry);

    int getTaskProgress(LogbookEntry entry, LogbookTask task);

    void incrementTask(LogbookEntry entry, LogbookTask task);
}
