/*
 * Describes one logbook task parsed from a "task" XML element: an expected reaction code, an
 * optional list of dna ids, a required step count and a highlight dna. matches decides whether an
 * event counts toward the task. completed is filled in from storage by LogbookEntry.refresh.
 * describe builds the localized text used for notifications. The key is built from the raw
 * attribute text and names the stored counter.
 */
package app.logbook2;

import java.util.ArrayList;
import java.util.Arrays;

import com.badlogic.gdx.utils.XmlReader;

import app.dna.DnaRegistry;
import logging.Logger;
import game.data.Unit;
import game.util.ActionCodes;
import game.util.ActionFlags;
import game.util.TargetGroups;

public class LogbookTask {

    public final String key;
    public final int steps;
    public final byte reaction;
    public final short[] dnas;
    public final boolean highlight;
    public final short highlightDna;

    public int completed;

    public LogbookTask(XmlReader.Element root) {
        // steps defaults to 1, so a task without the attribute completes on its first matching
        // event.
        steps = root.getInt("steps", 1);
        highlight = root.getBoolean("highlight", false);

        String highlightAttr = root.getAttribute("highlightDna", null);
        if (highlightAttr != null) {
            Unit highlightedDna = DnaRegistry.getByName(highlightAttr);
            // A highlight name must resolve in DnaRegistry; -1 means there is no highlight dna.
            highlightDna = (short) highlightedDna.id;
        } else {
            highlightDna = -1;
        }

        String dnaAttr = root.getAttribute("dnas", null);
        if (dnaAttr == null || dnaAttr.isEmpty()) {
            dnas = new short[0];
        } else {
            // Names are lowercased and split on single spaces, e.g. "Wolf Bear" becomes ["wolf",
            // "bear"], and each name must resolve in DnaRegistry.
            String[] names = dnaAttr.toLowerCase().split(" ");
            dnas = new short[names.length];
            for (int i = 0; i < names.length; i++) {
                Unit unit = DnaRegistry.getByName(names[i]);
                dnas[i] = (short) unit.id;
            }
        }

        String reactionAttr = root.getAttribute("on", "None");
        // Only the first parsed code is kept; an empty result makes construction fail with
        // IllegalStateException.
        ArrayList<Byte> buffer = ActionCodes.parseActions(reactionAttr);
        if (buffer.isEmpty()) {
            throw new IllegalStateException(
                    "Invalid reaction value for attribute 'on=\"" + reactionAttr + "\"");
        }

        reaction = buffer.get(0);
        // The raw attribute text forms the storage key, not the parsed ids. For example, on="X",
        // steps 5 and dnas "wolf" give "X.5.wolf"; without a dnas attribute the key ends in
        // "null".
        key = reactionAttr + "." + steps + "." + dnaAttr;
    }

    public boolean matches(int reaction, short dna) {
        if (reaction != this.reaction) {
            return false;
        }

        // An empty dna list accepts any dna once the reaction matches.
        if (dnas.length == 0) {
            return true;
        }

        for (short candidate : dnas) {
            if (candidate == dna) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDna(Unit unit) {
        if (unit == null) {
            return false;
        }
        for (short dna : dnas) {
            if (dna == unit.id) {
                return true;
            }
        }
        return false;
    }

    public String describe() {
        // With no dnas there is no unit to name, so null is returned and scheduleNotification
        // returns without showing anything.
        if (dnas.length == 0) {
            return null;
        }

        Unit unit = DnaRegistry.getById(dnas[0]);
        String action = ActionCodes.actionName(reaction);

        // For reaction 14 the verb depends on the unit: KILL when spawnTick matches mask 8192,
        // HUNT for a unit with positive speed, BREAK otherwise. Reaction 1 on a unit with zero
        // speed and without score flag 2 becomes BUILD.
        if (reaction == 14) {
            if (TargetGroups.matchesMask(unit.spawnTick, 8192)) {
                action = "KILL";
            } else if (unit.speed > 0) {
                action = "HUNT";
            } else {
                action = "BREAK";
            }
        } else if (reaction == 1 && !ActionFlags.hasFlag(unit.score, 2) && unit.speed == 0) {
            action = "BUILD";
        }

        StringBuilder s = new StringBuilder();
        s.append(Logger.translate("action." + action)).append(" ");
        // Multi-step tasks show progress, e.g. "2/5". Single-step tasks show a count of 1, except
        // reaction 15, which shows no count.
        if (steps > 1) {
            s.append(completed).append("/").append(steps).append(" ");
        } else if (reaction != 15) {
            s.append("1 ");
        }
        s.append(DnaRegistry.getDisplayName(unit.id));
        return s.toString();
    }

    public boolean isCompleted() {
        return completed >= steps;
    }

    @Override
    public String toString() {
        return "LogbookTask{" +
                "id='" + key + '\'' +
                ", completed=" + completed +
                ", steps=" + steps +
                ", dnas=" + Arrays.toString(dnas) +
                ", expectedReaction=" + reaction +
                ", highlight=" + highlight +
                '}';
    }
}
