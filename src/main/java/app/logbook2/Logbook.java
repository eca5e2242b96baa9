/*
 * Tracks the achievement entries of one world, loaded from the "logbook" element of its config,
 * and keeps their progress in a Preferences store named "logbook." plus the world name. Game
 * events enter through handleEvent and go to each entry, which calls back into this class as its
 * LogbookListener to raise task counters. A dirty flag then lets updateProgress flush and recount
 * only when something changed. recount refreshes every entry from the stored values and rebuilds
 * the claimed, completed and pending tallies. The getters, isAllDone, the achievement cue and
 * scheduleNotification all read those tallies and the entry state.
 */
package app.logbook2;

import app.core.DelayedRunnable;
import app.event.ObjectiveEvent;
import app.game.GameController;
import app.sound.Sounds;
import logging.Logger;
import math.MathHelper;
import game.world.WorldConfig;

import java.util.ArrayList;

import com.badlogic.gdx.utils.XmlReader;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Logbook implements LogbookListener {

    public final String logbookId;
    public final ArrayList<LogbookEntry> entries = new ArrayList<>();

    private final Preferences preferences;

    /**
     * Set by every task increment and every claim; updateProgress returns at once while it is
     * false.
     */
    private boolean dirty;
    /**
     * The task the last notification was scheduled for, so repeated calls for the same task don't
     * schedule it again.
     */
    private LogbookTask scheduledTask;
    /**
     * Filled by recount: claimed counts completed entries that are claimed, completed counts
     * completed entries not yet claimed, and pending counts the rest. After a recount the three
     * add up to the number of entries.
     */
    private int claimedCount;
    private int completedCount;
    private int pendingCount;

    public long lastUpdated;

    public Logbook(WorldConfig worldConfig) {
        XmlReader.Element configFile = worldConfig.config.getChildByName("logbook");

        this.logbookId = worldConfig.name;
        this.preferences = Gdx.app.getPreferences("logbook." + logbookId);

        // Load logbook entries
        if (configFile != null) {
            for (XmlReader.Element node : configFile.getChildrenByName("entry")) {
                entries.add(new LogbookEntry(node));
            }
        }

        // Marks the log dirty, so the first updateProgress flushes and recounts even before any
        // event arrives.
        dirty = true;
        lastUpdated = System.currentTimeMillis();
        // Each entry reads its task counters back from preferences here, so the counts match the
        // saved state from the start.
        recount();
    }

    private void recount() {
        completedCount = 0;
        claimedCount = 0;
        pendingCount = 0;
        for (LogbookEntry entry : entries) {
            // refresh must come first: it sets the progress and claimed fields that the tests
            // below read, and it may record a first-completion notice.
            entry.refresh(this);
            if (entry.isCompleted()) {
                if (entry.claimed) {
                    claimedCount++;
                } else {
                    completedCount++;
                }
            } else {
                pendingCount++;
            }
        }
    }

    /**
     * Wipes and saves the stored progress of the given logbook id without needing an instance.
     */
    public static void clearLogbook(String logbookId) {
        Preferences preferences = Gdx.app.getPreferences("logbook." + logbookId);
        preferences.clear();
        preferences.flush();
    }

    private void updateProgress() {
        Logger.log.debug("[Logbook] updateProgress changes=" + dirty);

        if (!dirty) {
            return;
        }

        // The flush saves the counters written by incrementTask; recount then reads them back
        // through getTaskProgress.
        preferences.flush();
        recount();

        dirty = false;
        lastUpdated = System.currentTimeMillis();
    }

    @Override
    public boolean wasNotified(LogbookEntry entry) {
        // The notice flag is stored under "event_log_<logbookId>_<entryId>", apart from the claim
        // flag, which is stored under the bare entry id.
        String key = "log_" + logbookId + "_" + entry.id;
        return preferences.getBoolean("event_" + key, false);
    }

    @Override
    public boolean isUnlocked(LogbookEntry entry) {
        // A stored claim flag under the entry id wins. Only when none exists does the coin ledger
        // decide, using the entryKey form, e.g. "logbook.w1.e3".
        if (preferences.contains(entry.id)) {
            return preferences.getBoolean(entry.id, false);
        }
        return GameController.coinLedger.contains(entryKey(entry));
    }

    @Override
    public void markNotified(LogbookEntry entry) {
        String key = "log_" + logbookId + "_" + entry.id;
        // The broadcast name is the key lowercased with the current language's locale.
        GameController.analytics.broadcast(key.toLowerCase(Logger.language.getLocale()));
        preferences.putBoolean("event_" + key, true);
        preferences.flush();
    }

    @Override
    public int getTaskProgress(LogbookEntry entry, LogbookTask task) {
        // The counter key joins the entry id and the task key. For example, entry "e3" with task
        // key "X.5.wolf" gives "e3.X.5.wolf".
        String key = entry.id + "." + task.key;
        return preferences.getInteger(key, 0);
    }

    @Override
    public void incrementTask(LogbookEntry entry, LogbookTask task) {
        String key = entry.id + "." + task.key;
        // Not flushed here: the write is only marked dirty and is saved by the next
        // updateProgress.
        int next = preferences.getInteger(key, 0) + 1;
        preferences.putInteger(key, next);
        dirty = true;
    }

    public boolean claim(LogbookEntry entry) {
        // An entry whose claim flag is already stored is refused with false.
        if (preferences.getBoolean(entry.id, false)) {
            return false;
        }

        preferences.putBoolean(entry.id, true);
        preferences.flush();
        // Sets dirty so that updateProgress recounts and the entry moves from the completed tally
        // to the claimed one.
        dirty = true;
        updateProgress();
        return true;
    }

    public float getDelaySeconds() {
        return MathHelper.clamp(MathHelper.scale(1000.0f) / 2.0f);
    }

    public LogbookEntry firstUnclaimed() {
        for (LogbookEntry entry : entries) {
            if (!entry.claimed) {
                return entry;
            }
        }
        // When every entry is claimed, falls back to the first entry.
        return entries.get(0);
    }

    public int getClaimedCount() {
        return claimedCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public String entryKey(LogbookEntry e) {
        return "logbook." + logbookId + "." + e.id;
    }

    /**
     * Returns the first unfinished task of the first entry, in list order, that is reached,
     * unclaimed and not completed; returns null if there is none.
     */
    public LogbookTask findNextTask(int currentLevel) {
        for (LogbookEntry entry : entries) {
            if (!entry.isLevelReached(currentLevel)) {
                continue;
            }

            if (entry.claimed || entry.isCompleted()) {
                continue;
            }

            for (LogbookTask task : entry.tasks) {
                if (task.isCompleted()) {
                    continue;
                }

                return task;
            }
        }

        return null;
    }

    public int size() {
        return entries.size();
    }

    public void handleEvent(ObjectiveEvent event, int currentLevel) {
        Logger.log.debug("[Logbook] handleEvent " + event + " currentLevel=" + currentLevel);

        for (LogbookEntry entry : entries) {
            entry.onEvent(event, currentLevel, this);
        }

        // Takes completedCount before the recount, so the cue plays only when more entries have
        // become completed but unclaimed.
        int previous = completedCount;
        updateProgress();

        if (completedCount > previous) {
            // The sound and the light vibration are handed to a DelayedRunnable with a delay of
            // 500L.
            new DelayedRunnable(500L, new Runnable() {
                @Override
                public void run() {
                    Sounds.playEffectAt("Achievement", 1.5f);
                    Sounds.vibrateEffect(Input.VibrationType.LIGHT);
                }
            });
        }
    }

    public boolean isAllDone() {
        // The completed and claimed tallies together cover every finished entry, so this is true
        // once nothing is pending. With no entries it is also true, since 0 >= 0.
        return completedCount + claimedCount >= entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public void scheduleNotification(int currentLevel) {
        LogbookEntry critical = null;
        boolean needsCollect = false;
        LogbookTask next = null;

        // The loop stops at the first reached, unclaimed, incomplete entry that has an unfinished
        // task, and that entry becomes critical. needsCollect is set only by claimed entries met
        // before that point.
        for (LogbookEntry entry : entries) {
            if (!entry.isLevelReached(currentLevel)) {
                continue;
            }

            if (entry.claimed) {
                needsCollect = true;
                continue;
            }

            if (entry.isCompleted()) {
                continue;
            }

            // Get the next task
            for (LogbookTask task : entry.tasks) {
                if (task.isCompleted()) {
                    continue;
                }
                next = task;
                break;
            }

            if (next != null) {
                critical = entry;
                break;
            }
        }

        if (next == null || !needsCollect) {
            // No pending task, or no entry has been claimed yet
            return;
        }

        if (scheduledTask == next) {
            // Already scheduled
            return;
        }
        scheduledTask = next;

        String description = next.describe();
        if (description == null) {
            return;
        }

        // The delay passed to scheduleNotification is 30 once the tutorial is done, otherwise
        // 60*60*24 = 86400.
        int mins = GameController.tutorialDone ? 30 : 60 * 60 * 24;
        // The title is the translation of entryKey(critical) plus ".Title".
        String title = Logger.translate(entryKey(critical) + ".Title");
        GameController.errorHandler.scheduleNotification(mins, title, description);
        Logger.log.debug("[Logbook] schedule notification " + title + " " + description);
    }

    /**
     * Updates only the timestamp; the counts and preferences are left as they are.
     */
    public void touch() {
        lastUpdated = System.currentTimeMillis();
    }

    /** Flushes and recounts the stored progress now (after a completed wave). */
    public void updateLogbook() {
        dirty = true;
        updateProgress();
    }
}
