/*
 * Holds one logbook entry parsed from an XML element: its id, unlock level, icon and ordered
 * tasks, plus progress and claimed fields that refresh recomputes through a LogbookListener.
 * onEvent raises the counters of matching unfinished tasks through the listener. refresh reads the
 * stored counts back, sets progress to the fraction of finished tasks and sends the completion
 * notice only once.
 */
package app.logbook2;

import app.event.ObjectiveEvent;
import app.dna.DnaRegistry;

import java.util.ArrayList;

import com.badlogic.gdx.utils.XmlReader;

public class LogbookEntry {

    public final ArrayList<LogbookTask> tasks = new ArrayList<>();
    public final boolean journal;
    public final String icon;
    public final int level;
    public final String id;

    // dynamic state
    public float progress;
    public boolean claimed;

    public LogbookEntry(XmlReader.Element root) {
        id = root.get("id");
        level = root.getInt("level", 0);
        journal = root.getBoolean("journal", true);

        String defaultIcon = null;
        for (XmlReader.Element child : root.getChildrenByName("task")) {
            LogbookTask task = new LogbookTask(child);
            short[] dnas = task.dnas;
            if (dnas.length > 0) {
                // Each task that has dnas overwrites this, so the default icon is the name of the
                // first dna of the last such task; an explicit icon attribute overrides it.
                defaultIcon = DnaRegistry.getById(dnas[0]).name;
            }
            tasks.add(task);
        }
        icon = root.get("icon", defaultIcon);
    }

    public void onEvent(ObjectiveEvent event, int currentLevel, LogbookListener logbook) {
        // Entries whose level is above the current level ignore events.
        if (!isLevelReached(currentLevel)) {
            return;
        }

        for (LogbookTask task : tasks) {
            if (task.isCompleted()) {
                continue;
            }

            // Only the stored counter changes here; task.completed is not updated until the next
            // refresh.
            if (task.matches(event.reaction, event.dnaId)) {
                logbook.incrementTask(this, task);
            }
        }
    }

    public boolean isCompleted() {
        return progress >= 1.0f;
    }

    public boolean isLevelReached(int currentLevel) {
        return currentLevel >= level;
    }

    public void refresh(LogbookListener logbook) {
        int completed = 0;
        for (LogbookTask task : tasks) {
            task.completed = logbook.getTaskProgress(this, task);
            if (task.isCompleted()) {
                completed++;
            }
        }

        // For example, 2 of 3 tasks done gives about 0.667, which is below 1.0, so the entry is
        // not complete. With zero tasks, 0/0 gives NaN, which never passes the >= 1.0 test.
        this.progress = completed / (float) tasks.size();
        // Claimed requires completion, so an unlock flag on an unfinished entry has no effect
        // here.
        this.claimed = isCompleted() && logbook.isUnlocked(this);

        // markNotified stores a flag, so each entry is announced once for as long as that flag
        // stays saved.
        if (isCompleted() && !logbook.wasNotified(this)) {
            logbook.markNotified(this);
        }
    }

    @Override
    public String toString() {
        return "LogbookEntry{" +
                "id='" + id + '\'' +
                ", icon='" + icon + '\'' +
                ", level=" + level +
                ", progress=" + progress +
                ", claimed=" + claimed +
                '}';
    }
}
